/*
 * Sends the coupon_count action to the server and turns the XML reply into an
 * ApiCouponCountResult. The blocking getCouponCount(Context) calls exec and then parse. The
 * Handler overload runs that same call on a new Thread and posts the result to handler. It sends
 * nothing at all when an LVException is thrown.
 */
package com.lv.imanara.core.base.logic.network.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lv.imanara.core.base.logic.network.result.ApiCouponCountResult;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.module.data.ApiRequestHeaderData;
import com.lv.imanara.core.module.data.LVException;

import org.xmlpull.v1.XmlPullParser;

/**
 * クーポン数取得API。
 */
public class ApiCouponCount extends BaseApi {
	/** アクション名・タグ - クーポン数 */
	public static final String TAG_COUPON_COUNT = "coupon_count";

	public ApiCouponCount(ApiRequestHeaderData apiRequestHeaderData, String urlSnippet) {
		super(apiRequestHeaderData, urlSnippet);
	}

	/***
	 * クーポン数（利用可能なクーポン数）取得API　サーバ通信処理
	 *
	 * @return クーポン数を含む情報
	 * @throws LVException 例外をスローする
	 */
    public ApiCouponCountResult getCouponCount(Context appContext) throws LVException {
        // exec takes the action name and the device user agent; parse returns null for a null
        // string, so callers must accept a null result.
        final String resultStr = exec(TAG_COUPON_COUNT,  CoreUtil.getUserAgent(appContext));
        return parse(resultStr);
    }
    
	/***
	 * クーポン数（利用可能なクーポン数）取得API　サーバ通信処理	<br>
	 * 非同期(Thread)。通信エラー時は何もしない
	 */
    public void getCouponCount(final Context appContext, final Handler errorHandler, final Handler handler) {
        final Runnable run = new Runnable() {
        	public void run() {
        		try {
        			// Runs on the new thread. The message reaches handler only when no LVException
        			// is thrown, and its obj may be null if parse returned null.
        			ApiCouponCountResult result = getCouponCount(appContext);
                    Message msg = new Message();
                    msg.obj = result;
                    handler.sendMessage(msg);
        		} catch (LVException e) {
				}
            };
        };
      
      	Thread thread = new Thread(run);
      	thread.start();
    }

	/***
	 * クーポン数（利用可能なクーポン数）取得API　XMLデータをパースする
	 *
	 * @return クーポン数を含む情報
	 * @throws LVException 例外をスローする
	 */
    @Override
	public ApiCouponCountResult parse(String couponCount) throws LVException {
		if (couponCount == null)
		    return null;

		try {
            // commonParse reads the shared reply fields first; a second pull parser then walks the
            // same string looking for coupon_count. xpp and eventType are fields of the instance,
            // not locals.
            ApiCouponCountResult couponCountData = new ApiCouponCountResult(commonParse(couponCount));
            xpp = getXmlParser(couponCount);
            eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = xpp.getName();
                    // Each match overwrites the count, so if coupon_count appears twice the last
                    // value is kept.
                    if (name.compareTo(TAG_COUPON_COUNT) == 0) {
                        couponCountData.setCouponCount(getText());
                    }
                    // ここ以降から項目追加
                    break;
                case XmlPullParser.END_TAG:
                    break;
                }
                eventType = xpp.next();
            }
            return couponCountData;
        } catch (LVException e) {
            throw e;
        } catch (Exception e) {
            // Any other failure, such as malformed XML, becomes a plain LVException, so callers
            // only ever see that one checked type.
            throw new LVException();
        }
	}
}

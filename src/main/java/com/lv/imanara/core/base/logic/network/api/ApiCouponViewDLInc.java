/*
 * Records a coupon view or download on the server under the coupon_view_dl_inc action.
 * getCouponDLInc sets the p and n_coupon_id parameters, calls exec on a new Thread, parses the
 * reply and posts the result to handler. On an LVException it passes the error to initException
 * with errorHandler instead. parse reads the result flag, a count and a cipher code from the XML.
 */
package com.lv.imanara.core.base.logic.network.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lv.imanara.core.base.logic.network.result.ApiGetCouponDlIncResult;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.module.data.ApiRequestHeaderData;
import com.lv.imanara.core.module.data.LVException;

import org.xmlpull.v1.XmlPullParser;

/** クーポン閲覧・ダウンロード数記録API。 */
public class ApiCouponViewDLInc extends BaseApi {

	// 入力パラメータ
	private static final String KEY_COUPON_ID	= "n_coupon_id";
	/**
	 * The value sent for this key selects which counter the server bumps: VALUE_VIEW "0" for a
	 * view, VALUE_INC "1" for a download.
	 */
	private static final String KEY_P			= "p";

	/** 引数：記録する数種類指定： ダウンロード数 */
	public static final String VALUE_INC	= "1";
	/** 引数：記録する数種類指定： 閲覧数 */
	public static final String VALUE_VIEW	= "0";

	// Parse用定義名
	private static final String TAG_RESULT			= "result";
	private static final String TAG_COUNT			= "d_count";
	private static final String TAG_CIPHER_CODE		= "cipher_code";

	public ApiCouponViewDLInc(ApiRequestHeaderData apiRequestHeaderData, String urlSnippet) {
		super(apiRequestHeaderData, urlSnippet);
	}

	/***
	 * クーポン閲覧・ダウンロード数記録API　サーバ通信処理
	 *
	 * @param p	記録する数を指定：		閲覧数：0 / ダウンロード数：1
	 * @param n_coupon_id	記録対象クーポンID
	 */
	public void getCouponDLInc(final Context appContext, final String p, final Handler errorHandler, final String n_coupon_id, final Handler handler) {
        final Runnable run = new Runnable() {
        	public void run() {
        		try {
        			// Both parameters are set inside the thread, before exec is called.
        			addParam(KEY_P, p);
        			addParam(KEY_COUPON_ID, n_coupon_id);
        			String coupon = exec("coupon_view_dl_inc", CoreUtil.getUserAgent(appContext));
        			ApiGetCouponDlIncResult result = parse(coupon);

        			Message msg = new Message();
        			msg.obj = result;
        			// Either handler may be null: a null handler drops the success message, and a
        			// null errorHandler means a failure is not reported anywhere.
        			if (handler != null) {
        				handler.sendMessage(msg);
        			}
				} catch (LVException e) {
					if (errorHandler != null) {
						initException(appContext, e, errorHandler);
					}
				}
            };
        };

      	Thread thread = new Thread(run);
      	thread.start();
	}

	/***
	 * クーポン閲覧・ダウンロード数記録API　XMLデータをパースする	<br>
	 *
	 * @return クーポン閲覧・ダウンロード数記録	の結果を含む情報
	 * @throws LVException 例外をスローする
	 */
	@Override
	public ApiGetCouponDlIncResult parse(String response) throws LVException {
		if (response == null)
		    return null;

		try {
			// The shared reply fields come from commonParse; the loop below then scans the same
			// string again for this API's own tags.
			ApiGetCouponDlIncResult result = new ApiGetCouponDlIncResult(commonParse(response));
            xpp = getXmlParser(response);
            eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = xpp.getName();
		            if (name.compareTo(TAG_RESULT) == 0) {
		            	result.setResult(getText());
		        	} else if (name.compareTo(TAG_COUNT) == 0) {
		        		// The d_count text is stored through setDownloadCount whichever counter p
		        		// selected.
		        		result.setDownloadCount(getText());
		        	} else if (name.compareTo(TAG_CIPHER_CODE) == 0) {
		        		result.setCipherCode(getText());
		        	}

		            // ここ以降から項目追加
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = xpp.next();
            }

			return result;
        } catch (LVException e) {
            // An LVException is rethrown unchanged, while any other exception is replaced by a new
            // LVException.
            throw e;
        } catch (Exception e) {
            throw new LVException();
        }
	}
}

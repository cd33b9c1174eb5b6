/*
 * Asks the server, under the get_shop_account_user_cd action, for the user code tied to a
 * shop-issued account. getShopCouponUserCD gives connectStart a Runnable that calls exec and
 * parse, then always sends a message to handler. parse stops at the first user_cd element and
 * stores its text in the result's userCD field.
 */
package com.lv.imanara.core.base.logic.network.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lv.imanara.core.base.logic.network.result.ApiGetShopAccountUserCDResult;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.module.data.ApiRequestHeaderData;
import com.lv.imanara.core.module.data.LVException;

import org.xmlpull.v1.XmlPullParser;

/***
 * 店舗発行のアカウントからユーザーCD取得API
 */
public class ApiGetShopAccountUserCD extends BaseApi {

    // アクション名 / Parse用定義名(レスポンス:	ユーザーCD)
    private static final String ACT_NAME    = "get_shop_account_user_cd";
    private static final String TAG_USER_CD = "user_cd";

    public ApiGetShopAccountUserCD(ApiRequestHeaderData apiRequestHeaderData, String urlSnippet) {
		super(apiRequestHeaderData, urlSnippet);
	}

    /***
     * 店舗発行アカウント情報からユーザーCD取得API　メインスレッドから呼ばれる	<br>
     * 非同期
     *
     * @param appContext
     * @param errorHandler
     * @param handler
     */
    public void getShopCouponUserCD(final Context appContext, final Handler errorHandler, final Handler handler) {
        final Runnable run = new Runnable() {
            public void run() {
                String resultStr;

                // The message is created before the try block so that finally can send it whether
                // or not the call succeeds.
                Message returnMsg = new Message();

                try {
                    resultStr = exec(ACT_NAME, CoreUtil.getUserAgent(appContext));
                    // レスポンスパース実行。戻り値を[ApiGetShopAccountUserCDResult]で受け取る
                    returnMsg.obj = parse(resultStr);
                } catch (LVException e) {
                    // The error is logged and passed to initException with errorHandler, and then
                    // the empty message is still sent.
                    LogUtil.e(e.getMessage());
                    initException(appContext, e, errorHandler);
                } finally {
                    // handler must not be null. Its obj is the parse result on success, which may
                    // be null for a null reply, and null after an LVException.
                    handler.sendMessage(returnMsg);
                }
            }
        };
        connectStart(run);
    }

    /***
     * 店舗発行アカウント情報からユーザーCD取得API　パース処理 <br>
     *
     * @return ユーザーCD
     * @throws LVException 例外をスローする
     */
    @Override
	public ApiGetShopAccountUserCDResult parse(String response) throws LVException {
        if (response == null)
            return null;
        try {
        	ApiGetShopAccountUserCDResult result = new ApiGetShopAccountUserCDResult(commonParse(response));
            xpp = getXmlParser(response);
            eventType = xpp.getEventType();
            // A do-while is used, so the first event is checked before the parser advances.
            do {
                if (eventType == XmlPullParser.START_TAG) {
                	String name = xpp.getName();
		            if (TAG_USER_CD.compareTo(name) == 0) {
		            	result.userCD = getText();
		            	// This break is not inside a switch, so it exits the do-while. Parsing
		            	// therefore stops at the first user_cd, and any later ones are ignored.
		            	break;
		        	}
                }
                eventType = xpp.next();
            } while (eventType != XmlPullParser.END_DOCUMENT);
            return result;
        } catch (LVException e) {
        	throw e;
        } catch (Exception e) {
        	// Exceptions other than LVException, such as those from malformed XML, are replaced by
        	// a new LVException.
        	throw new LVException();
        }
    }
}

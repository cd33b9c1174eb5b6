/*
 * Sends a push-notification device token to the server with the token_regist action and reads back
 * a result flag. registId adds the token, calls exec and parse synchronously on the caller's
 * thread, and returns null when an LVException occurs. parse reads the shared reply fields through
 * commonParse and then scans for the result tag.
 */
package com.lv.imanara.core.base.logic.network.api;

import android.content.Context;
import android.os.Handler;

import com.lv.imanara.core.base.logic.network.result.ApiRegistrationIdResult;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.module.data.ApiRequestHeaderData;
import com.lv.imanara.core.module.data.LVException;

import org.xmlpull.v1.XmlPullParser;

/**
 * プッシュ通知用デバイストークン取得通知API。
 */
public class ApiRegistrationId extends BaseApi {

	// 入力パラメータ
	private static final String KEY_REGISTRATION_ID = "a_regist_code";

	// Parse用定義名
	private static final String TAG_RESULT = "result";


	public ApiRegistrationId(ApiRequestHeaderData apiRequestHeaderData, String urlSnippet) {
		super(apiRequestHeaderData, urlSnippet);
	}

	/***
	 * プッシュ通知用デバイストークン取得通知API　サーバ通信処理
	 */
	public ApiRegistrationIdResult registId(Context appContext, Handler handler, String a_regist_code) {
		// The method returns null on two paths: when the call throws an LVException, and when
		// parse gets a null reply.
		ApiRegistrationIdResult result = null;

		try {
			addParam(KEY_REGISTRATION_ID, a_regist_code);
			String idStr = exec("token_regist", CoreUtil.getUserAgent(appContext));
			result = parse(idStr);
		} catch (LVException e) {
			return null;
		}

		return result;
	}

	/***
	 * デバイストークン取得通知API　XMLデータをパースする	<br>
	 *
	 * @return デバイストークン取得通知の結果を含む情報
	 * @throws LVException 例外をスローする
	 */
    @Override
	public ApiRegistrationIdResult parse(String tokenRegistResult) throws LVException {
		if (tokenRegistResult == null)
		    return null;

		try {
			// The result object is first built from the shared fields, and then the loop fills in
			// its result flag.
			ApiRegistrationIdResult result = new ApiRegistrationIdResult(commonParse(tokenRegistResult));
            xpp = getXmlParser(tokenRegistResult);
            eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = xpp.getName();	//タグ

		            // A later result tag overwrites an earlier one.
		            if (name.compareTo(TAG_RESULT) == 0) {
		            	result.setResult(getText());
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
            throw e;
        } catch (Exception e) {
            // Other exceptions, such as those from malformed XML, are replaced by a new
            // LVException.
            throw new LVException();
		}
	}
}

/*
 * Base for API calls: the constructor fills a parameter list with common header values, subclasses
 * append their own with addParam, and exec or execToUrl posts the whole list through
 * ApiRequestManager. Replies are read by a pull parser kept in the xpp and eventType fields, which
 * commonParse and getText share, so an instance parses one document at a time. initException
 * routes an error to a Handler, and connectStart runs work on a new thread.
 */
package com.lv.imanara.core.base.logic.network.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lv.imanara.core.base.logic.network.result.CommonResult;
import com.lv.imanara.core.base.manager.ApiRequestManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.module.data.ApiRequestHeaderData;
import com.lv.imanara.core.module.data.LVException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 *
 * apiの基底クラス
 *
 */
public abstract class BaseApi implements IfApiName {
	public static final String STRING_CODE = "utf8";

	/**
	 * Only appended to and sent in insertion order, so the header values added by the constructor
	 * come before any subclass parameters.
	 */
	protected List<ApiRequestParameter> objValuePairs = new ArrayList<ApiRequestParameter>(2);
	protected Thread connectThred;
	private static final String KEY_PLATFORM = "n_platform";
	public static final String KEY_OS_VERSION = "a_os_version";
	public static final String KEY_USER_TOKEN = "a_user_token";
	public static final String KEY_CAREER_UID = "a_career_uid";
	public static final String KEY_SHOP_ACCOUNT_APP_ID = "a_shop_account_app_id";
	public static final String KEY_APP_VERSION = "a_app_version";
	private static final String KEY_APP_LOCALE = "a_app_locale";
    private static final String KEY_CHECK_CODE = "a_check_code";
    private static final String KEY_WINDOW_ID = "a_window_id";
    private static final String KEY_INSTALL_ID = "a_install_id";
    public static final String ERROR_VALUE_DEFAULT = "200";
    public static final String ERROR_VALUE_DL_COUPON_INVALID = "301";

	/**
	 * The window id is written into the passed item before initNewSetting reads it back, so a null
	 * id is sent as an empty a_window_id value; when the item is shared, as ApiConnectManager's
	 * headerData is, each new instance overwrites its window id.
	 */
	public BaseApi(ApiRequestHeaderData item, String window_id) {
		if(window_id == null) {
			item.setWindowId("");
		} else {
			item.setWindowId(window_id);
		}

		initNewSetting(item);
	}


   	private void initNewSetting(ApiRequestHeaderData item) {

		addParam(KEY_PLATFORM, item.getPlatform());
		addParam(KEY_OS_VERSION, item.getOsVersion());
        // The user token and the install id are left out entirely when null, rather than sent as
        // empty values.
        if(item.getUserToken() != null) {
            addParam(KEY_USER_TOKEN, item.getUserToken());
        }
		addParam(KEY_CAREER_UID, item.getCareerUid());
		addParam(KEY_SHOP_ACCOUNT_APP_ID, item.getAppId());
		addParam(KEY_APP_VERSION, item.getAppVersion());
		addParam(KEY_APP_LOCALE, item.getAppLocal());
        addParam(KEY_CHECK_CODE, item.getCheckCode());
		addParam(KEY_WINDOW_ID, item.getWindowId());
		// commonParse stores an install_id from a reply through PreferencesManager, so requests
		// built after that carry it.
		if(PreferencesManager.getInstallId() != null) {
			addParam(KEY_INSTALL_ID, PreferencesManager.getInstallId());
		}
	}

	abstract Object parse(final String result) throws LVException;

	protected XmlPullParser xpp;
	protected int eventType;

	/**
	 * Builds a namespace-aware parser over the UTF-8 bytes of the string and keeps it in xpp for
	 * getText and commonParse; a null string throws in getBytes.
	 */
	public XmlPullParser getXmlParser(String string) throws Exception {
		XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
		xppf.setNamespaceAware(true);
		xpp = xppf.newPullParser();
		xpp.setInput(this.stringToInputStrem(string, STRING_CODE), STRING_CODE);
		return xpp;
	}


	protected void addParam(String key, String value) {
		objValuePairs.add(new ApiRequestParameter(key, value));
	}

	/**
	 * Posts the accumulated parameters to the API base URL followed by apiName and returns the
	 * body, which is null when the server answers with a non-success status.
	 */
	protected String exec(String apiName, String userAgent) throws LVException {
		return ApiRequestManager.postWithDataToMABaaSAPI(objValuePairs, apiName, userAgent);
	}

	protected String execToUrl(String url, String userAgent) throws LVException {
		return ApiRequestManager.postWithDataToURL(objValuePairs, url, userAgent);
	}


	/**
	 * 文字列を入力ストリームにする
	 *
	 * @param str
	 * @param code
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	protected InputStream stringToInputStrem(String str, String code) throws UnsupportedEncodingException {
		return new ByteArrayInputStream(str.getBytes(code));
	}

	/**
	 * XmlPullParserの要素のテキストを取り出す関数 (START_TAG の場合) <tag_name>data_name</tag_name> 例 :
	 * <ERROR-CD>0</ERROR-CD> では0を返す
	 *
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	protected String getText() throws XmlPullParserException, IOException {

		// From a start tag it steps forward to the first text or end event and leaves eventType
		// there, so the caller's loop resumes after the text; <error_code>301</error_code> gives
		// "301" and an empty element gives "". On any other event it advances one step and returns
		// "UnKnown".
		if (eventType == XmlPullParser.START_TAG) {
			while (eventType != XmlPullParser.TEXT && eventType != XmlPullParser.END_TAG) {
				eventType = xpp.next();
			}
			if (eventType == XmlPullParser.END_TAG) {
				return "";
			}
			return xpp.getText();
		}
		eventType = xpp.next();
		return "UnKnown";
	}



    protected static final String TAG_RESPONSE_STAT = "stat";
    protected static final String TAG_RESPONSE_INFO = "info";
    protected static final String TAG_RESPONSE_TOKEN_RESULT = "token_result";
    protected static final String TAG_RESPONSE_DATE = "date";
    protected static final String TAG_RESPONSE_ERROR_CODE = "error_code";
    protected static final String TAG_RESPONSE_ERROR_MSG = "error_msg";
    protected static final String TAG_INSTALL_ID = "install_id";



    /**
     * Walks every event of the reply and copies the info stat attribute, the error code and
     * message, and the date into a new CommonResult; tags that do not appear leave their fields
     * unset. Any parse failure becomes a bare LVException.
     */
    public CommonResult commonParse(final String result) throws LVException {

        CommonResult obj = new CommonResult();
        try {

            xpp = getXmlParser(result);
            eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {

                    case XmlPullParser.START_TAG:

                        String temp = xpp.getName();

                        //INFO
                        if(temp.compareTo(BaseApi.TAG_RESPONSE_INFO) == 0) {
                            obj.setStat(xpp.getAttributeValue(null, TAG_RESPONSE_STAT));
                        }

                        if(temp.compareTo(TAG_RESPONSE_ERROR_CODE) == 0) {
                            // Blank error values are dropped after trimming, so BaseResult's
                            // check, which needs both code and message to be non-null, does not
                            // throw for them.
                            String ret = getText().trim();
                            if (ret.length() > 0) {
                                obj.setError_code(ret);
                            }

                        }

                        if(temp.compareTo(TAG_RESPONSE_ERROR_MSG) == 0) {
                            String ret = getText().trim();
                            if (ret.length() > 0) {
                                obj.setError_msg(ret);
                            }
                        }

                        if (temp.compareTo(TAG_RESPONSE_DATE) == 0) {
                            String date = getText();
                            obj.setDate(date);
                            LogUtil.i("サーバ時間：" + date);
                        }

                        if (temp.compareTo(TAG_INSTALL_ID) == 0) {
                            String ret = getText();
                            if(ret != null) {
                                LogUtil.e("インストールID:" + ret);
                                PreferencesManager.setInstallId(ret);
                            }
                        }
                        break;
                }

                eventType = xpp.next();
            }

        } catch (Exception e) {
            throw new LVException();

        }

        return obj;
    }

	/**
	 * Attaches the context to the exception and posts it to the handler; with ApiConnectManager's
	 * ErrorHandler, a non-null context leads to a toast of the error message.
	 */
	protected void initException(Context context, LVException obj, Handler handler) {
		obj.setContext(context);
		Message msg = new Message();
		msg.obj = obj;
		handler.sendMessage(msg);
	}

    /**
     * Threadを始める
     * @param runnable
     */
    protected void connectStart(Runnable runnable) {
        connectThred = new Thread(runnable);
        connectThred.start();
    }
}

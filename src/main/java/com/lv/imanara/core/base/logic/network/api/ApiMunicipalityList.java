/*
 * Fetches the municipalities of one prefecture with the municipality_list action.
 * getMunicipalityList trims the prefecture id, calls exec on a new Thread, parses the reply and
 * always posts a message to handler. parse builds one MemberAttributeMasterDataItem per
 * municipality element, with the id and the name as its id and value, and appends it to the result
 * list.
 */
package com.lv.imanara.core.base.logic.network.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lv.imanara.core.base.logic.network.result.ApiMunicipalityListResult;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.module.data.ApiRequestHeaderData;
import com.lv.imanara.core.module.data.LVException;
import com.lv.imanara.core.module.data.MemberAttributeMasterDataItem;

import org.xmlpull.v1.XmlPullParser;

/**
 * 市区町村情報取得API。
 */
public class ApiMunicipalityList extends BaseApi {

	// 入力パラメータ
	private static final String KEY_PREF_ID		= "n_pref_id";

	// Parse用定義名
	private static final String TAG_MUNICIPALITY			= "municipality";
	private static final String TAG_MUNICIPALITY_ID			= "municipality_id";
	private static final String TAG_MUNICIPALITY_NAME		= "municipality_name";

	public ApiMunicipalityList(ApiRequestHeaderData apiRequestHeaderData, String urlSnippet) {
		super(apiRequestHeaderData, urlSnippet);
	}


	/***
	 * 市区町村情報取得API　サーバ通信処理
	 *
	 * @param n_pref_id	 都道府県ID
	 */
	public void getMunicipalityList(final Context appContext, final Handler errorHandler, final String n_pref_id, final Handler handler) {
		final Runnable run = new Runnable() {
			public void run() {
				Message msg = new Message();

				try {
					// A null or blank id skips the request. The return still runs finally, so
					// handler gets a message whose obj is null.
					if (n_pref_id == null || "".equals(n_pref_id.trim())) {
						msg.obj = null;
						return;
					}

					addParam(KEY_PREF_ID, n_pref_id.trim());
					String response = exec("municipality_list", CoreUtil.getUserAgent(appContext));
					ApiMunicipalityListResult result = parse(response);
					if (result != null) {
						msg.obj = result;
					} else {
						msg.obj = null;
					}
				} catch (LVException e) {
					// After initException, finally still sends msg with a null obj, which handler
					// cannot tell apart from an empty search.
					initException(appContext, e, errorHandler);
				} finally {
					handler.sendMessage(msg);
				}
			};
		};

		Thread thread = new Thread(run);
		thread.start();
	}

	/***
	 * 市区町村情報取得API　XMLデータをパースする	<br>
	 *
	 * @return 市区町村情報取得の結果を含む情報
	 * @throws LVException 例外をスローする
	 */
	@Override
	public ApiMunicipalityListResult parse(String municipalityList) throws LVException {
		if (municipalityList == null)
			return null;

		// Holds the municipality currently being built; it is replaced at each municipality start
		// tag.
		MemberAttributeMasterDataItem data = null;

		try {
			ApiMunicipalityListResult result = new ApiMunicipalityListResult(commonParse(municipalityList));
			xpp = getXmlParser(municipalityList);
			eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = xpp.getName();
		            if (name.compareTo(TAG_MUNICIPALITY) == 0) {
		            	// The item starts with a null id and value, which the child tags fill in.
		            	data = new MemberAttributeMasterDataItem(null, null);
		            } else if (name.compareTo(TAG_MUNICIPALITY_ID) == 0) {
		            	// municipality_id and municipality_name are expected inside a municipality
		            	// element, because data is still null before the first one.
		            	data.setId(getText());
		            } else if (name.compareTo(TAG_MUNICIPALITY_NAME) == 0) {
		            	data.setValue(getText());
		            }
		        	break;
				case XmlPullParser.END_TAG:
					name = xpp.getName();
		            if (name.compareTo(TAG_MUNICIPALITY) == 0) {
		            	// Items are appended at the end tag, so two municipality elements in the
		            	// reply give a list of size 2, in document order.
		            	result.getMunicipalityList().add(data);
		            }
					break;
				}
				eventType = xpp.next();
			}
			return result;
		} catch (LVException e) {
			throw e;
		} catch (Exception e) {
			throw new LVException();
		}
	}
}

/*
 * Turns a free-text place such as an address into one or more coordinate results, using the
 * geocoding_list action. getGeocodingList trims the input, calls exec on a new Thread, parses the
 * reply and always posts a message to handler. parse builds one AddressComponent per item element
 * and appends it to the result list. Each component holds the address text, a position, and
 * northeast and southwest viewport corners. The coordinates arrive as separate lat and lon tags,
 * so they are held as strings until the item closes and then converted to LatLng.
 */
package com.lv.imanara.core.base.logic.network.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.maps.model.LatLng;
import com.lv.imanara.core.base.logic.network.result.ApiGeocodingListResult;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.module.data.AddressComponent;
import com.lv.imanara.core.module.data.ApiRequestHeaderData;
import com.lv.imanara.core.module.data.LVException;

import org.xmlpull.v1.XmlPullParser;

/** 
 * 住所などの文字列を緯度、経度に変換するAPI。
 * 該当結果が複数件のとき複数件とも返す。 
 */
public class ApiGeoCodingList extends BaseApi {

	// 入力パラメータ
	private static final String KEY_ADDRESS = "zh_address";

	// Parse用定義名
	private static final String TAG_ITEM = "item";
	private static final String TAG_ADDRESS = "address";
	private static final String TAG_LAT	= "lat";
	private static final String TAG_LON	= "lon";
	private static final String TAG_VIEWPORT_NORTHEAST_LAT = "viewport_northeast_lat";
	private static final String TAG_VIEWPORT_NORTHEAST_LON = "viewport_northeast_lon";
	private static final String TAG_VIEWPORT_SOUTHWEST_LAT = "viewport_southwest_lat";
	private static final String TAG_VIEWPORT_SOUTHWEST_LON = "viewport_southwest_lon";

	public ApiGeoCodingList(ApiRequestHeaderData apiRequestHeaderData, String urlSnippet) {
		super(apiRequestHeaderData, urlSnippet);
	}


	/***
	 * Geocoding検索API　サーバ通信処理
	 *
	 * @param search_place	住所などの文字列
	 */
	public void getGeocodingList(final Context appContext, final Handler errorHandler, final String search_place, final Handler handler) {
        final Runnable run = new Runnable() {
        	public void run() {
        		// The message is created before the try block so that the finally block can send
        		// it on every path, including the early return.
        		Message msg = new Message();

        		try {
        			// A null or blank term skips the request. The return still passes through
        			// finally, so handler receives a message whose obj is null; for example "  "
        			// trims to "" and takes this path.
        			if (search_place == null || "".equals(search_place.trim())) {
        				msg.obj = null;
        				return;
        			}

        			// Only the trimmed text is sent.
        			addParam(KEY_ADDRESS, search_place.trim());
        			String response = exec("geocoding_list", CoreUtil.getUserAgent(appContext));
        			ApiGeocodingListResult result = parse(response);
        			if (result != null) {
        				msg.obj = result;
        			} else {
        				msg.obj = null;
        			}
				} catch (LVException e) {
		            // After initException, finally still sends msg with obj null, so handler sees
		            // the same null obj for a failure as for an empty search; handler must not be
		            // null.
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
	 * Geocoding検索API　XMLデータをパースする	<br>
	 *
	 * @return Geocoding 検索の結果を含む情報
	 * @throws LVException 例外をスローする
	 */
    @Override
	public ApiGeocodingListResult parse(String response) throws LVException {
		if (response == null)
		    return null;

		// This placeholder gives the address tag an object to write into; each item start tag
		// replaces it with a new component.
		AddressComponent addressComp = new AddressComponent();

		try {
            ApiGeocodingListResult result = new ApiGeocodingListResult(commonParse(response));
            xpp = getXmlParser(response);
            eventType = xpp.getEventType();
            // The coordinate strings are kept as text until the item end tag, because each number
            // comes from its own tag.
            String lat = null;
            String lon = null;
            String viewport_northeast_lat = null;
            String viewport_northeast_lon = null;
            String viewport_southwest_lat = null;
            String viewport_southwest_lon = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = xpp.getName();
		            // A new component is started at each item start tag, so fields from different
		            // items don't mix.
		            if (tagName.compareTo(TAG_ITEM) == 0) {
		            	addressComp = new AddressComponent();
		            } else if (tagName.compareTo(TAG_ADDRESS) == 0) {
		            	addressComp.setAddress(getText());
		            } else if (tagName.compareTo(TAG_LAT) == 0) {
		            	lat = getText();
		            } else if (tagName.compareTo(TAG_LON) == 0) {
		            	lon = getText();
		            } else if (tagName.compareTo(TAG_VIEWPORT_NORTHEAST_LAT) == 0) {
		            	viewport_northeast_lat = getText();
		            } else if (tagName.compareTo(TAG_VIEWPORT_NORTHEAST_LON) == 0) {
		            	viewport_northeast_lon = getText();
		            } else if (tagName.compareTo(TAG_VIEWPORT_SOUTHWEST_LAT) == 0) {
		            	viewport_southwest_lat = getText();
		            } else if (tagName.compareTo(TAG_VIEWPORT_SOUTHWEST_LON) == 0) {
		            	viewport_southwest_lon = getText();
		        	}
					break;
				case XmlPullParser.END_TAG:
					tagName = xpp.getName();
					// Conversion and appending happen only when an item element closes.
					if (tagName.compareTo(TAG_ITEM) == 0) {
						// 文字列から緯度経度に変換
						try {
							// Double.parseDouble throws NullPointerException when a value was
							// never read and NumberFormatException for text that is not a number.
							// Either exception leaves only this LatLng unset, and the item is
							// still added. For example, lat "35.6" with lon "x" leaves the
							// position empty.
							LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
							addressComp.setLatLng(latLng);
						} catch(NullPointerException e) {
							// 処理なし
						} catch(NumberFormatException e) {
							// 処理なし
						}

						// 文字列から緯度経度に変換
						try {
							// The same conversion is applied to the northeast viewport corner; if
							// it fails, that corner alone stays unset.
							LatLng latLng = new LatLng(Double.parseDouble(viewport_northeast_lat), Double.parseDouble(viewport_northeast_lon));
							addressComp.setViewportNorthEastLatLng(latLng);
						} catch(NullPointerException e) {
							// 処理なし
						} catch(NumberFormatException e) {
							// 処理なし
						}

						// 文字列から緯度経度に変換
						try {
							// The same conversion is applied to the southwest viewport corner,
							// which fails independently of the other two.
							LatLng latLng = new LatLng(Double.parseDouble(viewport_southwest_lat), Double.parseDouble(viewport_southwest_lon));
							addressComp.setViewportSouthWestLatLng(latLng);
						} catch(NullPointerException e) {
							// 処理なし
						} catch(NumberFormatException e) {
							// 処理なし
						}

						// Each item is appended once, at its end tag, so the list follows the
						// order of the document.
						result.getAddressComponentList().add(addressComp);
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

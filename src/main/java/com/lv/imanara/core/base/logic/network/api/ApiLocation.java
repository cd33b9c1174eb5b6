package com.lv.imanara.core.base.logic.network.api;

import com.lv.imanara.core.module.data.ApiRequestHeaderData;
import com.lv.imanara.core.module.data.LVException;

/** 位置情報送信API。 */
public class ApiLocation extends BaseApi {

	// 入力パラメータ
	/** 位置情報送信時のページ	クーポン */
	private static final String KEY_COUPON_ID	= "n_coupon_id";
	/** 位置情報送信時のページ	表示画面	*/
	private static final String KEY_P			= "p";
	/** 位置情報送信時の店舗ID */
	private static final String KEY_SHOP_ID		= "a_shop_id";
	/** 位置情報送信	緯度 */
	private static final String KEY_LAT			= "a_lat";
	/** 位置情報送信	経度 */
	private static final String KEY_LON			= "a_lon";

	/** 引数：位置情報送信時のページ	表示画面	の	クーポン:	*/
	public static final String VALUE_P_COUPON	= "coupon";
	/** 引数：位置情報送信時のページ	表示画面	の	店舗詳細 */
	public static final String VALUE_P_SHOP_DETAIL	= "shop_detail";

	// Parse用定義名
	// なし


	public ApiLocation(ApiRequestHeaderData apiRequestHeaderData, String urlSnippet) {
		super(apiRequestHeaderData, urlSnippet);
	}

	/***
	 * ピンパン送信API　サーバ通信処理	<br>
	 *
	 * @param p 位置情報送信時のページ	表示画面
	 * @param a_shop_id	位置情報送信時の店舗ID
	 * @param n_coupon_id	p=couponのときの、値、クーポンID
	 * @param a_lat			緯度	（半角数値）
	 * @param a_lon			経度	（半角数値）
	 */
	public void sendLocation(String p, String a_shop_id, String n_coupon_id, String a_lat, String a_lon, String userAgent) {
		addParam(KEY_P, p);
		addParam(KEY_SHOP_ID, a_shop_id);
		// The coupon ID is sent only for the coupon page; shop_detail sends no coupon ID.
		if (p.equals(VALUE_P_COUPON)) {
			addParam(KEY_COUPON_ID, n_coupon_id);
		} else if (p.equals(VALUE_P_SHOP_DETAIL)) {
			// 店舗詳細の場合は coupon_id は付加しない。
		} else {
			// Any other page value throws before anything is sent; a null p throws
			// NullPointerException here.
			throw new IllegalArgumentException("通知種別が存在しません");
		}
		addParam(KEY_LAT, a_lat);
		addParam(KEY_LON, a_lon);

		// Runs on the calling thread and never reports failure; nothing from the response is read.
		try {
			exec("location", userAgent);
		} catch (Exception e) {
			// 通信エラーは無視する
		}
	}

	/***
	 * ピンパン送信API　XMLデータをパースする	<br>
	 *
	 * @return 常にnull
	 * @throws LVException 例外をスローする
	 */
	@Override
	Object parse(String response) throws LVException {
		// The location response has no fields to read.
		return null;
	}
}

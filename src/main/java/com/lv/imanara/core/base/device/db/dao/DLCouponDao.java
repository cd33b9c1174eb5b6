package com.lv.imanara.core.base.device.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.lv.imanara.core.base.device.db.helper.DatabaseHelper;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;

import java.util.ArrayList;
import java.util.List;

/**
 * ダウンロード済み店舗クーポン(dl_coupon_master)のＤＢ操作を行うクラス。
 * 店舗データは丸ごと JSON(shop_data)で持ち、検索・期限確認に使う項目は列にも持つ。
 */
public class DLCouponDao extends AbstractDao {

	private final Context context;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public DLCouponDao(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * connect() で開いた接続(ヘルパーが共有するもの)。値を ? で渡すSQLに使う
	 */
	private SQLiteDatabase database() {
		return DatabaseHelper.getInstance(context).getWritableDatabase();
	}

	/**
	 * ダウンロードしたクーポンを保存
	 * @param shop 店舗(クーポン)データ
	 * @param discountWord 割引文言
	 * @param cipherCode 暗号コード
	 */
	public void inseartDLCoupon(Shop shop, String discountWord, String cipherCode) {
		try {
			connect();

			ContentValues values = new ContentValues();
			values.put("shop_id", shop.getShopId());
			values.put("coupon_id", shop.getCouponId());
			values.put("coupon_from", shop.getCouponFrom());
			values.put("coupon_to", shop.getCouponTo());
			values.put("discount_word", discountWord);
			values.put("cipher_code", cipherCode);
			values.put("shop_data", new Gson().toJson(shop));

			if (!insertData(TABLE_DL_COUPON, values)) {
				LogUtil.e("追加失敗しました");
				throw new IllegalStateException("DBへの追加に失敗しました");
			}
		} finally {
			close();
		}
	}

	/**
	 * 指定したクーポンIDのダウンロード済みクーポンを取得
	 * @param couponId クーポンID
	 * @return 店舗(クーポン)データ(未ダウンロードの場合はnull)
	 */
	public Shop selectDLCoupon(String couponId) {
		Shop shop = null;
		if (couponId == null) {
			// クーポンの無い店舗
			return null;
		}
		try {
			connect();
			Cursor cursor = database().rawQuery("SELECT * FROM " + TABLE_DL_COUPON + " WHERE coupon_id = ?", new String[]{couponId});
			if (cursor.moveToFirst()) {
				shop = parseShop(cursor);
			}
			cursor.close();
		} finally {
			close();
		}
		return shop;
	}

	/**
	 * ダウンロード済みクーポンを全件取得(ダウンロード順)
	 * @return 店舗(クーポン)データのリスト
	 */
	public List<Shop> selectDLCouponAll() {
		List<Shop> list = new ArrayList<Shop>();
		try {
			connect();
			Cursor cursor = database().rawQuery("SELECT * FROM " + TABLE_DL_COUPON + " ORDER BY rowid", null);
			while (cursor.moveToNext()) {
				list.add(parseShop(cursor));
			}
			cursor.close();
		} finally {
			close();
		}
		return list;
	}

	/**
	 * 指定したクーポンIDのダウンロード済みクーポンを削除
	 * @param couponId クーポンID
	 */
	public void deleteDLCoupon(String couponId) {
		try {
			connect();
			database().delete(TABLE_DL_COUPON, "coupon_id = ?", new String[]{couponId});
		} finally {
			close();
		}
	}

	private static Shop parseShop(Cursor cursor) {
		Shop shop = new Gson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow("shop_data")), Shop.class);
		shop.setCipherCode(cursor.getString(cursor.getColumnIndexOrThrow("cipher_code")));
		return shop;
	}
}

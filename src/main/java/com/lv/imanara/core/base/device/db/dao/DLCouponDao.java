/*
 * Stores downloaded shop coupons in a table and reads them back as Shop objects. Writing turns a
 * Shop into a JSON tree with underscore names and copies the listed columns as strings; reading
 * builds the same tree from a row, lets Gson rebuild the Shop, then adds the cipher code. Each
 * public method that touches the table calls connect() first and close() in finally, and
 * database() is used only in between.
 */
package com.lv.imanara.core.base.device.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lv.imanara.core.base.device.db.helper.DatabaseHelper;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;

import java.util.ArrayList;
import java.util.List;

/**
 * ダウンロード済み店舗クーポン(dl_coupon_master)のＤＢ操作を行うクラス。
 * 店舗データの各項目は、その項目名(APIの要素名)の列に持つ。
 */
public class DLCouponDao extends AbstractDao {

	/** 店舗データの列(列名は店舗データの項目名) */
	private static final String[] SHOP_COLUMNS = {"shop_id", "company_name", "address", "tel", "open_time",
			"business_name", "shop_image_s", "shop_gps_lat", "shop_gps_lon", "coupon_id", "discount_div",
			"discount_word", "discount_value", "coupon_from", "coupon_to", "max_sheet", "d_count", "limit_time_text", "distance"};

	/** 店舗データと列の受け渡し(項目名 shopImageS ⇔ 列名 shop_image_s) */
	private static final Gson COLUMN_GSON = new GsonBuilder()
			.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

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
			// Serialises the shop with underscore names, so a field named couponId would appear as
			// coupon_id, matching the column list.
			JsonObject fields = COLUMN_GSON.toJsonTree(shop).getAsJsonObject();
			for (String column : SHOP_COLUMNS) {
				JsonElement value = fields.get(column);
				// A column absent from the tree, such as a null field Gson leaves out, is stored
				// as SQL NULL; other values go in as their string form.
				values.put(column, value == null ? null : value.getAsString());
			}
			// Overrides any discount_word taken from the shop; cipher_code is not a shop column
			// and is only set here.
			values.put("discount_word", discountWord);
			values.put("cipher_code", cipherCode);

			// A failed insert is logged and turned into an exception, after which finally still
			// closes the connection.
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
			// The id is passed as a bound argument; only the first matching row is read.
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
			// Ordering by rowid returns coupons in insertion order; an empty table gives an empty
			// list, not null.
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
		JsonObject fields = new JsonObject();
		for (String column : SHOP_COLUMNS) {
			// Each listed column must exist in the row, or getColumnIndexOrThrow throws; values
			// are read as strings and left to Gson to convert to the Shop's field types.
			fields.addProperty(column, cursor.getString(cursor.getColumnIndexOrThrow(column)));
		}
		Shop shop = COLUMN_GSON.fromJson(fields, Shop.class);
		// Copied separately because it is outside the shared column list.
		shop.setCipherCode(cursor.getString(cursor.getColumnIndexOrThrow("cipher_code")));
		return shop;
	}
}

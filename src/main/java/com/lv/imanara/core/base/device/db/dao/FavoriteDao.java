/*
 * Keeps the shop ids marked as favorites in favorite_master and supports adding, removing,
 * checking and listing them. Every method wraps its work in connect() and a finally close(), and
 * the queries put the shop id into the SQL through quote().
 */
package com.lv.imanara.core.base.device.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lv.imanara.core.base.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * お気に入り店舗のＤＢ操作を行うクラス
 */
public class FavoriteDao extends AbstractDao {

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public FavoriteDao(Context context) {
		super(context);
	}

	/**
	 * お気に入りの店舗idを保存
	 * @param shopId 店舗ＩＤ
	 */
	public void inseartFavorite(String shopId) {

		try{
			connect();

   			ContentValues values = new ContentValues();
   			// Only shop_id is set, so any other column takes its table default.
   			values.put("shop_id", shopId);

			insertData("favorite_master", values);

		} finally {
			close();
		}
	}

   	/**
   	 * 指定した店舗idのお気入り情報を削除。
   	 * @param shopId 店舗ＩＤ
   	 */
	public void deleteFavorite(String shopId) {
		try{
			connect();

			StringBuffer sql = new StringBuffer();
			sql.append("DELETE  ");
			sql.append("FROM ");
			sql.append("favorite_master");
			sql.append(" WHERE ");
			sql.append("shop_id");
			sql.append(" = ");
			// Removes every row with this shop id, including any duplicates stored earlier.
			sql.append(quote(shopId));

			execSql(sql.toString());
		} finally {
			close();
		}
	}

	/**
	 * 指定した店舗idのお気に入り情報を取得
	 * @param shopId 店舗ＩＤ
	 * @return お気に入り登録されている店舗ＩＤ（未登録の場合はnull）
	 */
	public String selectFavorite(String shopId) {
		String favoriteId = null;
		try{
			connect();

			StringBuffer sql = new StringBuffer();
			sql.append("SELECT  *  ");
			sql.append("FROM ");
			sql.append("favorite_master");
			sql.append(" WHERE ");
			sql.append("shop_id");
			sql.append(" = ");
			sql.append(quote(shopId));

			Cursor cursor = execSqlToCursor(sql.toString());

			// Reads the first column of the first matching row; when nothing matches, favoriteId
			// stays null.
			if(cursor.moveToFirst()) {
					favoriteId = cursor.getString(0);
			}
			cursor.close();

		} finally {
			close();
		}
		return favoriteId;
	}

   	/**
   	 * お気に入りに登録されている全店舗Idを取得
   	 * @return お気に入りリスト
   	 */
	public List<String> selectFavoriteALL() {
		List<String> favoritelist = null;
		try{
			connect();

			StringBuffer sql = new StringBuffer();
			sql.append("SELECT  *  ");
			sql.append("FROM ");
			sql.append("favorite_master");
			Cursor cursor = execSqlToCursor(sql.toString());

			String shopId;
			// The list is created before reading, so an empty table gives an empty list rather
			// than null.
			favoritelist =  new ArrayList<String>();

			if(cursor.moveToFirst()) {
				do{
						shopId = cursor.getString(0);
						LogUtil.e("name:" + shopId);
						favoritelist.add(shopId);
				}while(cursor.moveToNext());
			}
			cursor.close();

		} finally {
			close();
		}
		return favoritelist;
	}
}

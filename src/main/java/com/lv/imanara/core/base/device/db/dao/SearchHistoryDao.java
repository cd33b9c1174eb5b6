/*
 * Saves search results as text rows in archival_record with a timestamp, lists them newest first
 * and clears them all. Each method pairs connect() with close() in finally.
 */
package com.lv.imanara.core.base.device.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * アーカイバルキャッシュのＤＢ操作を行うクラス
 */
public class SearchHistoryDao extends AbstractDao {

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public SearchHistoryDao(Context context) {
		super(context);
	}

	/**
	 * 検索内容(アーカイバルキャッシュ)を保存
	 * @param result 保存する検索内容
	 */
	public void inseartArchivalResult(String result) {

		try{
			connect();

   			ContentValues values = new ContentValues();
   			values.put("search_result", result);
   			// Stored in whole seconds, so 12345678 ms becomes 12345; two saves in the same second
   			// share a last_upd value, and the query does not set their order.
   			values.put("last_upd", (System.currentTimeMillis()/1000));

			insertData("archival_record", values);

		} finally {
			close();
		}
	}

   	/**
   	 *アーカイバル検索結果の保存情報を全件取得
   	 * @return アーカイバル保存情報リスト
   	 */
	public List<String> selectResult() {
		Cursor cursor = null;
		List<String> result = null;
		try{
			connect();
			result =  new ArrayList<String>();

			StringBuffer sql = new StringBuffer();
			sql.append("SELECT ");
			sql.append("search_result");
			sql.append(" FROM ");
			sql.append("archival_record");
			sql.append(" ORDER BY ");
			sql.append("last_upd");
			sql.append(" DESC ");
			// The cursor is declared outside the try so the finally block can close it even when
			// reading throws.
			cursor = execSqlToCursor(sql.toString());

			if(cursor.moveToFirst()) {
				do{
					result.add(cursor.getString(0));
   				}while(cursor.moveToNext());
   			}
		} finally {
			if(cursor != null){
				cursor.close();
			}
			close();
		}
		return result;
	}

	/**
	 *アーカイバル検索結果の保存情報を全件削除
	 */
	public void deleteAll() {
		try{
			connect();
			String sql = "DELETE FROM archival_record";
			execSql(sql);
		} finally {
			close();
		}
	}
}

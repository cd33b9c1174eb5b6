/*
 * Wraps one SQLiteDatabase handle from the shared DatabaseHelper and gives subclasses helpers for
 * raw SQL, inserts, updates and transactions. Subclass methods call connect() first and close() in
 * a finally block, because the query and transaction helpers all work on the db field that
 * connect() sets. The constructor opens and closes the database once, so the helper is set up
 * before any query runs.
 */
package com.lv.imanara.core.base.device.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.lv.imanara.core.base.device.db.helper.DatabaseHelper;
import com.lv.imanara.core.base.manager.IfLiteral;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.util.LogUtil;

/**
 * ＤＢアクセスを行う共通クラス
 */
public class AbstractDao implements DatabaseSchema, IfLiteral {

	/**
	 * Shared by the methods of one instance; connect() sets it and it is reused until the next
	 * connect(), so nested calls on the same object share one handle.
	 */
	private DatabaseHelper helper;
	private SQLiteDatabase db;
	private Context context;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public AbstractDao(Context context) {
		this.context = context;

		if(helper == null){
			helper = DatabaseHelper.getInstance(context);
		}

		// Falls back to a read-only handle when a writable one cannot be opened; the handle is
		// closed again in finally, so connect() is still needed before any query.
		try {
			db = helper.getWritableDatabase();
		}catch (SQLiteException e) {
			db = helper.getReadableDatabase();
		}finally{
			db.close();
		}
	}

	/**
	 * 接続処理
	 */
	public void connect() {
		if(helper == null){
			helper = DatabaseHelper.getInstance(context);
		}
		// Same writable-then-readable fallback as the constructor, but here the handle stays open
		// until close() is called.
		try {
			db = helper.getWritableDatabase();
		}catch (SQLiteException e) {
			db = helper.getReadableDatabase();
		}
	}

	/**
	 * トランザクションの開始を宣言
	 */
	public void beginTransaction(){
		// Must be paired with endTransaction() on the same connection; endTransaction() commits
		// only if setTransactionSuccessful() was called in between, otherwise it rolls back.
		db.beginTransaction();
	}

	/**
	 * トランザクション成功
	 */
	public void setTransactionSuccessful(){
		db.setTransactionSuccessful();
	}

	/**
	 * トランザクション終了
	 */
	public void endTransaction(){
		db.endTransaction();
	}

	/**
	 * SQLの実行
	 * @param sql 実行するSQL文
	 */
	public void execSql(String sql){
		// Null or empty SQL is skipped; otherwise the statement runs with no bind arguments, so
		// values must already be escaped, for example with quote().
		if(sql != null && sql.length() != 0){
			LogUtil.i("実行するSQL文:" + sql);
			db.execSQL(sql);
		}
	}

	/**
	 * SQLの実行（検索実行）
	 * @param sql 実行するSQL文
	 * @return sql 結果カーソル
	 */
	public Cursor execSqlToCursor(String sql){
		// Returns null for null or empty SQL; the caller owns the returned cursor and should close
		// it before closing the connection.
		if(sql != null && sql.length() != 0){
			LogUtil.i("実行するSQL文:" + sql);
			return db.rawQuery(sql, null);
		}
		return null;
	}

	/**
	 * データの登録
	 * @param tableName テーブル名
	 * @param values 登録する値
	 * @return 成否
	 */
	public boolean insertData(String tableName, ContentValues values){
		long result = db.insert(tableName, null, values);
		LogUtil.d("AbstractDao : insertData : tableName : " + tableName + " : values = " + values);
		LogUtil.d("AbstractDao : insertData : tableName : " + tableName + " : result = " + result );
		// SQLiteDatabase.insert returns the new row id, or -1 on error, so true means a row was
		// written.
		return (result != -1);
	}

	/**
	 * データの更新
	 * @param tableName テーブル名
	 * @param values 登録する値
	 * @param where 条件
	 * @return 成否
	 */
	public boolean updateData(String tableName, ContentValues values, String where){
		long result = db.update(tableName, values, where, null);
		LogUtil.d("AbstractDao : insertData : tableName : " + tableName + " : values = " + values);
		LogUtil.d("AbstractDao : insertData : tableName : " + tableName + " : result = " + result );
		// update returns the number of affected rows, so a where clause that matches no row gives
		// 0 and this still returns true.
		return (result != -1);
	}

	/**
	 * 終了処理
	 */
	public void close() {
		db.close();
	}

	/**
	 * SQL文に埋め込む値をエスケープした文字列リテラルに変換（nullは"null"として扱う）
	 * @param value 値
	 * @return エスケープ済みの文字列リテラル
	 */
	protected static String quote(String value) {
		// String.valueOf turns null into the text null, and sqlEscapeString wraps the result in
		// single quotes and doubles inner quotes, so O'Neil becomes 'O''Neil'.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * 文言を一括で取得メソッド。
	 *
	 * @param key 文言のキー
	 * @return 文言の値
	 */
	protected String getStr(String key) {
		// Delegates to the LiteralManager singleton, so the result depends on what that manager
		// holds.
		return LiteralManager.getInstance().getStr(key);
	}
}

/*
 * Replaces and reads the cached brand list in member_attribute_brand_master. The save method first
 * deletes every row inside its own transaction, then inserts one row per Brand and stops with an
 * IllegalStateException at the first failed insert. The select method returns all rows ordered by
 * sort_no and maps the columns by name into BrandListItemData items. Both methods open the
 * inherited connection with connect() and close it in finally.
 */
package com.lv.imanara.core.base.device.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.Brand;
import com.lv.imanara.core.module.data.BrandListItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 会員属性ブランドマスターのＤＢ操作を行うクラス
 */
public class MemberAttributeBrandMasterDao extends AbstractDao {

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public MemberAttributeBrandMasterDao(Context context) {
		super(context);
	}

	/**
	 * 属性情報マスターを全件削除し、新たに保存
	 * @param brandList ブランドリスト
	 */
	public void inseartMemberAttributeMaster(List<Brand> brandList) {
		// A null or empty list returns before connecting, so the stored brands are kept and not
		// cleared.
		if(brandList==null || brandList.size()==0){
			return;
		}

		try{
			connect();

			boolean result;

			// 属性情報マスターを全件削除し、新たに保存
			beginTransaction();
			// The delete is committed on its own once endTransaction() runs, before any insert
			// starts.
			execSql("DELETE FROM member_attribute_brand_master");
			setTransactionSuccessful();
			endTransaction();

			// データを再保存する
			for(Brand member: brandList){
	   			ContentValues values = new ContentValues();
	   			values.put("id", member.getId());
	   			// type and type_id both take the value of getNull(), while text and sort_no come
	   			// from passing the brand to its own getters.
	   			values.put("type", member.getNull());
	   			values.put("type_id", member.getNull());
	   			values.put("text", member.getCompanyName(member));
	   			values.put("sort_no", member.getSortId(member));
				result = insertData("member_attribute_brand_master", values);
	       		if (!result) {
	       			LogUtil.e("追加失敗しました");
	         		throw new IllegalStateException("DBへの追加に失敗しました");
	       		}
			}
   			LogUtil.e("追加成功");

		} finally {
			close();
		}
	}

	/**
	 *ブランドの保存情報を全件取得
	 * @return ブランドリスト
	 */
	public List<BrandListItemData> selectBrandAll() {
		List<BrandListItemData> brandList =  new ArrayList<BrandListItemData>();
		BrandListItemData item;
		try{
			connect();

			StringBuffer sql = new StringBuffer();
			sql.append("SELECT  *  ");
			sql.append("FROM ");
			sql.append("member_attribute_brand_master");
			sql.append(" ORDER BY ");
			sql.append("sort_no");
			sql.append(" ASC");
			Cursor cursor = execSqlToCursor(sql.toString());

			// A null cursor returns the list while it is still empty.
			if(cursor==null){
				return brandList;
			}
			if(cursor.moveToFirst()) {
				do{
					item = new BrandListItemData();
					int columnCount = cursor.getColumnCount();
					String columnName;
					// Columns are matched by name, so their order in the table does not matter and
					// any other column is ignored.
					for(int i=0;i<columnCount; i++){
						columnName = cursor.getColumnName(i);
						if("id".equals(columnName)){
							item.setBrandId(cursor.getString(i));
						}else if("type".equals(columnName)){
							item.setParamType(cursor.getString(i));
						}else if("type_id".equals(columnName)){
							item.setParamId(cursor.getString(i));
						}else if("text".equals(columnName)){
							item.setValue(cursor.getString(i));
						}else if("sort_no".equals(columnName)){
							item.setSortNo(cursor.getString(i));
						}
					}
					brandList.add(item);
   				}while(cursor.moveToNext());
   			}
			cursor.close();

		}catch (Exception e) {
			// 失敗した場合はそれまでに取得できた分を返す
		} finally {
			close();
		}

		// After an exception the list holds the items added before it.
		return brandList;
	}
}

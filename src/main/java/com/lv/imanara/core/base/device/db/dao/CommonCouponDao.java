/*
 * Stores downloaded common coupons in dl_common_coupon_master, then reads them back, marks them as
 * used and deletes them. Each public method opens the inherited connection with connect() and
 * closes it in finally. A row is identified by common_coupon_id plus coupon_type, and exchange_id
 * narrows the match only when it is non-empty. Both select methods build CommonCoupon objects
 * through parseCommonCoupon. A coupon that reports itself expired is removed with
 * deleteDLCommonCoupon and is not returned.
 */
package com.lv.imanara.core.base.device.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * 共通券のＤＢ操作を行うクラス
 */
public class CommonCouponDao extends AbstractDao {

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public CommonCouponDao(Context context) {
		super(context);
	}

	/**
	 * ＤＬされた共通券を保存
	 * @param commonCoupon 共通券
	 */
	public void insertDLCommonCoupon(CommonCoupon commonCoupon) {

		try{
			// connect() must run before insertData, which works on the handle it opens.
			connect();

   			// Column names here must match the ones parseCommonCoupon reads; the two image byte
   			// arrays are written but are skipped when reading.
   			ContentValues values = new ContentValues();
   			values.put("common_coupon_id", commonCoupon.commonCouponId);
   			values.put("common_coupon_title", commonCoupon.commonCouponTitle);
   			values.put("common_coupon_image", commonCoupon.commonCouponImageUrl);
   			values.put("common_coupon_text", commonCoupon.commonCouponText);
   			values.put("notice_text", commonCoupon.noticeText);
   			values.put("release_date", commonCoupon.releaseDate);
   			values.put("close_date", commonCoupon.closeDate);
   			values.put("barcode", commonCoupon.barcode);
   			values.put("barcode_image", commonCoupon.barcodeImageUrl);
   			values.put("common_coupon_number", commonCoupon.commonCouponNumber);
   			values.put("url", commonCoupon.url);
   			values.put("common_coupon_outline", commonCoupon.commonCouponOutline);
   			values.put("max_sheet", commonCoupon.maxSheet);
   			values.put("exchange_type", commonCoupon.exchangeType);
   			values.put("expire_limit", commonCoupon.expireLimit);
   			values.put("download_count", commonCoupon.downloadCount);
   			values.put("exchange_count", commonCoupon.exchangeCount);
   			values.put("common_coupon_download_id", commonCoupon.downloadId);
   			values.put("coupon_type", commonCoupon.couponType);
   			values.put("status", commonCoupon.status);
			values.put("common_coupon_image_binary", commonCoupon.commonCouponImageByteArray);
			values.put("barcode_image_binary", commonCoupon.barcodeImageByteArray);
			values.put("inactive_image", commonCoupon.inactiveImage);
			values.put("inactive_title", commonCoupon.inactiveTitle);
			values.put("inactive_text", commonCoupon.inactiveText);
			values.put("is_active", commonCoupon.isActive);
			values.put("exchange_id", commonCoupon.exchangeId);
			values.put("category_id", commonCoupon.categoryId);
			values.put("category_name", commonCoupon.categoryName);
			values.put("category_order", commonCoupon.categoryOrder);
			values.put("searchword", commonCoupon.searchWord);

			boolean result = insertData("dl_common_coupon_master", values);
   			LogUtil.d("DLCouponDao : insertDLCommonCoupon : commonCoupon = " + commonCoupon);
   			LogUtil.d("DLCouponDao : insertDLCommonCoupon : result = " + result);
       		// A failed insert becomes an IllegalStateException, and the finally block still closes
       		// the connection before the exception reaches the caller.
       		if (!result) {
       			LogUtil.e("追加失敗しました");
         		throw new IllegalStateException("DBへの追加に失敗しました");
       		}
       			LogUtil.e("追加成功");

		} finally {
			close();
		}
	}

	/**
	 * 使用済み共通券を保存
	 * @param commonCouponId 共通券ＩＤ
	 * @param couponType 券種別
	 * @param exchangeId 交換ID
	 * @return 更新に成功した場合true
	 */
	public boolean updateExchangeCommonCoupon(String commonCouponId, String couponType, String exchangeId) {

		try{
			connect();

   			ContentValues values = new ContentValues();
   			// Status 2 is the value this method writes for a used coupon, and every row matching
   			// the where clause gets it.
   			values.put("status", 2);
   			StringBuilder where = new StringBuilder();
   			where.append("common_coupon_id = " + quote(commonCouponId));
   			where.append(" AND coupon_type = " + quote(couponType));
   			// With a null or empty exchangeId the exchange_id filter is left out, so id 12 and
   			// type 1 give common_coupon_id = '12' AND coupon_type = '1', and every exchange of
   			// that coupon is updated.
   			if(!TextUtils.isEmpty(exchangeId)){
   	   			where.append(" AND exchange_id = " + quote(exchangeId));
   			}
			boolean result = updateData("dl_common_coupon_master", values, where.toString());
   			LogUtil.d("DLCommonCouponDao : updateDLCommonCoupon : result = " + result);
       		if (!result) {
       			LogUtil.e("更新失敗しました");
         		throw new IllegalStateException("DBの更新に失敗しました");
       		}
       			LogUtil.e("更新成功");
		} finally {
			close();
		}
			// Reached only when updateData reported success; a failure leaves through the
			// exception instead, so this method never returns false.
			return true;
	}

   	/**
   	 * 共通券情報をセット
   	 * @param cursor カーソル
   	 */
   	private CommonCoupon parseCommonCoupon(Cursor cursor){
    	// Maps only the cursor's current row by column name, so column order does not matter and
    	// unknown columns are ignored.
    	CommonCoupon commoncoupon = new CommonCoupon();
    	String columnName;
    	int columnCount = cursor.getColumnCount();
    	LogUtil.i("取得できた件数：" + columnCount);
    	for(int index = 0; index < columnCount; index++){
    		columnName = cursor.getColumnName(index);
			if("common_coupon_id".equals(columnName)){
				commoncoupon.commonCouponId = cursor.getString(index);
			}else if("common_coupon_title".equals(columnName)){
				commoncoupon.commonCouponTitle = cursor.getString(index);
			}else if("common_coupon_image".equals(columnName)){
				commoncoupon.commonCouponImageUrl = cursor.getString(index);
			}else if("common_coupon_text".equals(columnName)){
				commoncoupon.commonCouponText = cursor.getString(index);
			}else if("notice_text".equals(columnName)){
				commoncoupon.noticeText = cursor.getString(index);
			}else if("release_date".equals(columnName)){
				commoncoupon.releaseDate = cursor.getString(index);
			}else if("close_date".equals(columnName)){
				commoncoupon.closeDate = cursor.getString(index);
			}else if("barcode".equals(columnName)){
				commoncoupon.barcode = cursor.getString(index);
			}else if("barcode_image".equals(columnName)){
				commoncoupon.barcodeImageUrl = cursor.getString(index);
			}else if("common_coupon_number".equals(columnName)){
				commoncoupon.commonCouponNumber = cursor.getString(index);
			}else if("url".equals(columnName)){
				commoncoupon.url = cursor.getString(index);
			}else if("common_coupon_outline".equals(columnName)){
				commoncoupon.commonCouponOutline = cursor.getString(index);
			}else if("max_sheet".equals(columnName)){
				commoncoupon.maxSheet = cursor.getInt(index);
			}else if("exchange_type".equals(columnName)){
				commoncoupon.exchangeType = cursor.getInt(index);
			}else if("expire_limit".equals(columnName)){
				commoncoupon.expireLimit = cursor.getString(index);
			}else if("download_count".equals(columnName)){
				commoncoupon.downloadCount = cursor.getInt(index);
			}else if("common_coupon_download_id".equals(columnName)){
				commoncoupon.downloadId = cursor.getString(index);
			}else if("status".equals(columnName)){
				commoncoupon.status = cursor.getInt(index);
			}else if("exchange_count".equals(columnName)){
				// exchange_count is read as text and parsed, so a null or non-numeric value throws
				// NumberFormatException out of this method.
				commoncoupon.exchangeCount = Integer.parseInt(cursor.getString(index));
			}else if("common_coupon_image_binary".equals(columnName) || "barcode_image_binary".equals(columnName)){
				// 画像バイナリは読み込まない
			}else if("coupon_type".equals(columnName)){
				commoncoupon.couponType = cursor.getString(index);
    		}else if("inactive_image".equals(columnName)){
    			commoncoupon.inactiveImage = cursor.getString(index);
    		}else if("inactive_title".equals(columnName)){
    			commoncoupon.inactiveTitle = cursor.getString(index);
    		}else if("inactive_text".equals(columnName)){
    			commoncoupon.inactiveText = cursor.getString(index);
    		}else if("is_active".equals(columnName)){
    			commoncoupon.isActive = cursor.getString(index);
    		}else if("exchange_id".equals(columnName)){
    			commoncoupon.exchangeId = cursor.getString(index);
    		}else if("category_id".equals(columnName)){
    			commoncoupon.categoryId = cursor.getString(index);
    			// A null or empty category id is stored on the object as "0".
    			if(TextUtils.isEmpty(commoncoupon.categoryId)){
    				commoncoupon.categoryId = "0";
    			}
    		}else if("category_name".equals(columnName)){
    			commoncoupon.categoryName = cursor.getString(index);
    			// A null category name becomes an empty string.
    			if(TextUtils.isEmpty(commoncoupon.categoryName)){
    				commoncoupon.categoryName = "";
    			}
    		}else if("category_order".equals(columnName)){
    			commoncoupon.categoryOrder = cursor.getInt(index);
			}
    	}
    	return commoncoupon;
	}

   	/**
   	 *ＤＬした共通券データを全件取得（券種指定なし）
   	 * @return 共通券リスト
   	 */
	public List<CommonCoupon> selectDLCommonCouponAll() {
		List<CommonCoupon> commoncoupons =  new ArrayList<CommonCoupon>();
		List<CommonCoupon> expiredCoupons = new ArrayList<CommonCoupon>();
		CommonCoupon commoncoupon;
		try{
			connect();

			StringBuffer sql = new StringBuffer();
			sql.append("SELECT  *  ");
			sql.append("FROM ");
			sql.append("dl_common_coupon_master");
			Cursor cursor = execSqlToCursor(sql.toString());

			if(cursor==null){
				return commoncoupons;
			}
			// moveToFirst is false on an empty table, which leaves the returned list empty.
			if(cursor.moveToFirst()) {
				do{
					commoncoupon = parseCommonCoupon(cursor);
					// Expired rows are collected and deleted after the cursor is closed;
					// deleteDLCommonCoupon closes the shared connection when done.
					if(commoncoupon != null && commoncoupon.isExpired()){
						// 期限切れの場合はDB情報を削除する
						expiredCoupons.add(commoncoupon);
					}else{
						commoncoupons.add(commoncoupon);
					}
   				}while(cursor.moveToNext());
   			}
			// The cursor is closed before the deletes run, because each delete opens and closes
			// the connection on its own.
			cursor.close();
			for(CommonCoupon expired : expiredCoupons){
				deleteDLCommonCoupon(expired.commonCouponId, expired.couponType, expired.exchangeId);
			}
   			LogUtil.d("DLCouponDao : selectDLCommonCouponAll : " + commoncoupons);

		} catch(Exception e){
			// 失敗した場合はそれまでに取得できた分を返す
		} finally {
			close();
		}

		// After an exception the list holds the non-expired coupons parsed up to that point.
		return commoncoupons;
	}

    /**
     *ＤＬした共通券データを取得（券種/共通券IDを元に）
     * @param commonCouponId 共通券ID
     * @param couponType 券種
     * @param exchangeId 交換ID（接客券の場合は空）
     * @return 共通券情報
     */
    public CommonCoupon selectDLCommonCoupon(String commonCouponId, String couponType, String exchangeId) {
	        CommonCoupon commoncoupon = null;
	        // If either identifier is null, the method returns null without touching the database.
	        if(commonCouponId==null || couponType==null){
	            return commoncoupon;
	        }
            try{
	            connect();

	            StringBuffer sql = new StringBuffer();
	            sql.append("SELECT  *  ");
	            sql.append("FROM ");
	            sql.append("dl_common_coupon_master");
	            sql.append(" WHERE ");
	            sql.append("common_coupon_id");
	            sql.append(" = ");
	            sql.append(quote(commonCouponId));
	            sql.append(" AND ");
	            sql.append("coupon_type");
	            sql.append(" = ");
	            sql.append(quote(couponType));
	            if(!TextUtils.isEmpty(exchangeId)){
		            sql.append(" AND ");
		            sql.append("exchange_id");
		            sql.append(" = ");
		            sql.append(quote(exchangeId));
	            }

	            LogUtil.d(sql.toString());
	            Cursor cursor = execSqlToCursor(sql.toString());

	            // Only the first matching row is read, even when an empty exchangeId lets several
	            // rows match.
	            if(cursor.moveToFirst()) {
	                commoncoupon = parseCommonCoupon(cursor);
	            }
	            cursor.close();
	            LogUtil.d("DLCouponDao : selectDLCommonCoupon : " + commoncoupon);
	            // An expired coupon is deleted and null is returned, so callers see the same
	            // result as for a coupon that was never stored.
	            if(commoncoupon != null && commoncoupon.isExpired()){
                    // 期限切れの場合はDB情報を削除する
	                deleteDLCommonCoupon(commoncoupon.commonCouponId, commoncoupon.couponType, commoncoupon.exchangeId);
	                return null;
                }
	    	} finally {
	            close();
	        }
	        return commoncoupon;
	    }

   	/**
   	 * 共通券情報を削除。
   	 * @param couponId 共通券ＩＤ
   	 * @param couponType 共通券券種
   	 * @param exchangeId 交換ID
   	 */
	public boolean deleteDLCommonCoupon(String couponId, String couponType, String exchangeId) {
		try{
			connect();

			StringBuffer sql = new StringBuffer();
			sql.append("DELETE  ");
			sql.append("FROM ");
			sql.append("dl_common_coupon_master");
			sql.append(" WHERE ");
			sql.append("common_coupon_id");
			sql.append(" = ");
			sql.append(quote(couponId));
            sql.append(" AND ");
            sql.append("coupon_type");
            sql.append(" = ");
            sql.append(quote(couponType));
            if(!TextUtils.isEmpty(exchangeId)){
	            sql.append(" AND ");
	            sql.append("exchange_id");
	            sql.append(" = ");
	            sql.append(quote(exchangeId));
            }

			LogUtil.d(sql.toString());
			// Only an SQLException from the statement is turned into false; the outer finally
			// still closes the connection.
			try{
				execSql(sql.toString());
			} catch(SQLException e){
				LogUtil.e("mondai:" + e.toString());
				return false;
			}

		} finally {
			close();
		}
		// true means the statement ran, not that any row was removed.
		return true;
	}
}

package com.lv.imanara.core.base.device.db.dao;

/**
 * DBのテーブル名・カラム名の定数
 */
public interface DatabaseSchema {

    /** ダウンロード済みクーポンのテーブル */
    String TABLE_DL_COUPON = "dl_coupon_master";
}

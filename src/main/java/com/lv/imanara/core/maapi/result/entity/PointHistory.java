/*
 * Maps a "point_history" XML element to public fields and makes the record Parcelable for passing
 * between Android components. pointCount, pointType, pointOperationtype and pointCreateddate are
 * required elements, so the parse fails if any is absent. The other fields stay null when their
 * elements are missing. The Parcel constructor reads the ten fields in the same order
 * writeToParcel writes them.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * ポイント履歴
 */
@Root(name = "point_history", strict = false)
public class PointHistory implements Parcelable {

    /**
     * ポイント取得
     */
    public static final int POINT_TYPE_GET = 0;
    /**
     * ポイントを使用
     */
    public static final int POINT_TYPE_USE = 1;
    /**
     * ポイント期限切れ失効
     */
    public static final int POINT_TYPE_LOST_BY_EXPIRE = 2;

    public static final String POINT_TARGET_COUPON = "coupon";
    public static final String POINT_TARGET_OCR = "ocr";

    /**
     * ポイント数
     */
    @Element(name = "point_count")
    public int pointCount;

    /**
     * ポイント有効期限
     */
    @Element(name = "point_expireddate", required = false)
    public String pointExpireddate;

    /**
     * This is a required int, so the element must be present and its text must parse as an
     * integer.
     */
    @Element(name = "point_type")
    public int pointType;

    @Element(name = "point_operationtype")
    public int pointOperationtype;

    @Element(name = "point_target", required = false)
    public String pointTarget;

    @Element(name = "point_operationlog", required = false)
    public String pointOperationlog;

    /**
     * ポイント発行日
     */
    @Element(name = "point_createddate")
    public String pointCreateddate;

    @Element(name = "point_updateddate", required = false)
    public String pointUpdateddate;

    /**
     * 利用したクーポンのタイトル
     */
    @Element(name = "point_coupon_text", required = false)
    public String pointCouponText;

    /**
     * 特典店舗名
     */
    @Element(name = "point_shop_name", required = false)
    public String pointShopName;

    /**
     * Android uses this creator to recreate PointHistory objects and arrays from a Parcel.
     */
    public static final Creator<PointHistory> CREATOR = new Creator<PointHistory>() {
        @Override
        public PointHistory createFromParcel(Parcel in) {
            return new PointHistory(in);
        }

        @Override
        public PointHistory[] newArray(int size) {
            return new PointHistory[size];
        }
    };

    /**
     * The XML parser needs this no-argument constructor to create the object before it sets
     * fields.
     */
    public PointHistory() {
        // 何もしない
    }

    /**
     * Ints and strings are mixed here exactly as in writeToParcel; swapping a readInt with a
     * readString misreads every field after it.
     */
    protected PointHistory(Parcel in) {
        pointCount = in.readInt();
        pointExpireddate = in.readString();
        pointType = in.readInt();
        pointOperationtype = in.readInt();
        pointTarget = in.readString();
        pointOperationlog = in.readString();
        pointCreateddate = in.readString();
        pointUpdateddate = in.readString();
        pointCouponText = in.readString();
        pointShopName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This sequence defines the Parcel layout that the constructor above depends on, so change
     * both together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pointCount);
        dest.writeString(pointExpireddate);
        dest.writeInt(pointType);
        dest.writeInt(pointOperationtype);
        dest.writeString(pointTarget);
        dest.writeString(pointOperationlog);
        dest.writeString(pointCreateddate);
        dest.writeString(pointUpdateddate);
        dest.writeString(pointCouponText);
        dest.writeString(pointShopName);
    }
}

/*
 * Maps the point balance API response through Simple XML, including the nested next-expiration
 * element, and lets the result pass between Android components as a Parcelable. The parcel carries
 * the five inherited info fields, then the balance, then the nested object. The Parcel constructor
 * must read them in exactly the order writeToParcel writes them, because a mismatch shifts every
 * later value.
 */
package com.lv.imanara.core.maapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * ポイント残高APIの結果.
 */
public class MaBaasApiGetPointHistoryTotalResult extends MaBaasApiBaseResult implements Parcelable {

    // ポイント残高.
    @Element(name = "point_barance", required = false)
    public int pointBarance;

    // 次に失効するポイント. 失効予定がなければnull.
    @Element(name = "point_newest_expiration", required = false)
    public PointNewestExpiration pointNewestExpiration;

    /**
     * Android requires this static CREATOR field to rebuild the object from a parcel.
     */
    public static final Creator<MaBaasApiGetPointHistoryTotalResult> CREATOR = new Creator<MaBaasApiGetPointHistoryTotalResult>() {
        @Override
        public MaBaasApiGetPointHistoryTotalResult createFromParcel(Parcel in) {
            return new MaBaasApiGetPointHistoryTotalResult(in);
        }

        @Override
        public MaBaasApiGetPointHistoryTotalResult[] newArray(int size) {
            return new MaBaasApiGetPointHistoryTotalResult[size];
        }
    };

    /**
     * Simple XML needs a no-argument constructor to create the instance while parsing.
     */
    public MaBaasApiGetPointHistoryTotalResult() {
    }

    protected MaBaasApiGetPointHistoryTotalResult(Parcel in) {
        stat = in.readString();
        errorCode = in.readString();
        errorMsg = in.readString();
        installId = in.readString();
        date = in.readString();
        pointBarance = in.readInt();
        // A null expiration written by writeParcelable comes back as null here; the nested class's
        // loader lets Android find PointNewestExpiration.
        pointNewestExpiration = in.readParcelable(PointNewestExpiration.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stat);
        dest.writeString(errorCode);
        dest.writeString(errorMsg);
        dest.writeString(installId);
        dest.writeString(date);
        dest.writeInt(pointBarance);
        dest.writeParcelable(pointNewestExpiration, flags);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * 次に失効するポイント.
     */
    @Root(name = "point_newest_expiration", strict = false)
    public static class PointNewestExpiration implements Parcelable {

        // 失効ポイント数.
        @Element(name = "point_count", required = false)
        public int pointCount;

        // 失効日 yyyyMMdd.
        @Element(name = "point_expiration_date", required = false)
        public String pointExpirationDate;

        /**
         * The nested class has its own CREATOR so the outer parcel code can write and read it with
         * writeParcelable and readParcelable.
         */
        public static final Creator<PointNewestExpiration> CREATOR = new Creator<PointNewestExpiration>() {
            @Override
            public PointNewestExpiration createFromParcel(Parcel in) {
                return new PointNewestExpiration(in);
            }

            @Override
            public PointNewestExpiration[] newArray(int size) {
                return new PointNewestExpiration[size];
            }
        };

        public PointNewestExpiration() {
        }

        protected PointNewestExpiration(Parcel in) {
            // Same order as writeToParcel below: the count first, then the date.
            pointCount = in.readInt();
            pointExpirationDate = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(pointCount);
            dest.writeString(pointExpirationDate);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}

/*
 * Maps a "push_history" XML element to four optional strings, each left null when absent, and
 * parcels them in the order pushId, message, sendDate, trans.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Pushの履歴
 */
@Root(name = "push_history", strict = false)
public class PushHistory implements Parcelable {

    @Element(name = "push_id", required = false)
    public String pushId;

    @Element(name = "message", required = false)
    public String message;

    @Element(name = "send_date", required = false)
    public String sendDate;

    @Element(name = "trans", required = false)
    public String trans;

    /**
     * Android uses this creator to rebuild PushHistory objects and arrays from a Parcel.
     */
    public static final Creator<PushHistory> CREATOR = new Creator<PushHistory>() {
        @Override
        public PushHistory createFromParcel(Parcel in) {
            return new PushHistory(in);
        }

        @Override
        public PushHistory[] newArray(int size) {
            return new PushHistory[size];
        }
    };

    /**
     * Must read the four strings in the order writeToParcel writes them; null values come back as
     * null.
     */
    protected PushHistory(Parcel in) {
        pushId = in.readString();
        message = in.readString();
        sendDate = in.readString();
        trans = in.readString();
    }

    /**
     * The XML parser needs this empty constructor to create the object before it fills the fields.
     */
    public PushHistory() {
        // 何もしない
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pushId);
        dest.writeString(message);
        dest.writeString(sendDate);
        dest.writeString(trans);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Wraps the text content of a param element so it can travel in a Parcel. The text is the only
 * state, written and read back as one string.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * 汎用パラメータ(param要素のテキスト).
 */
@Root(name = "param", strict = false)
public class Param implements Parcelable {

    @Text(required = false)
    public String text;

    public static final Creator<Param> CREATOR = new Creator<Param>() {
        @Override
        public Param createFromParcel(Parcel in) {
            return new Param(in);
        }

        @Override
        public Param[] newArray(int size) {
            return new Param[size];
        }
    };

    public Param() {
    }

    /**
     * Used by CREATOR; reads back the single string that writeToParcel wrote, which may be null.
     */
    protected Param(Parcel in) {
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getText() {
        return text;
    }
}

/*
 * Holds one category-tagged text value read from XML by Simple XML, with the category from an
 * attribute and the text from the element body; either may be absent and then stays null. The
 * object can be passed between Android components as a Parcel or saved through Java serialization.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

public class ShopOptionalInfoText implements Parcelable, Serializable {

    /**
     * カテゴリー
     */
    @Attribute(name = "category", required = false)
    public String category;

    /**
     * テキスト
     */
    @Text(required = false)
    public String text;


    /**
     * Reads category and then text, matching the order in writeToParcel; if the two orders differ,
     * the category and the text are swapped when the object is rebuilt.
     */
    protected ShopOptionalInfoText(Parcel in) {
        category = in.readString();
        text = in.readString();
    }

    public static final Creator<ShopOptionalInfoText> CREATOR = new Creator<ShopOptionalInfoText>() {
        @Override
        public ShopOptionalInfoText createFromParcel(Parcel in) {
            return new ShopOptionalInfoText(in);
        }

        @Override
        public ShopOptionalInfoText[] newArray(int size) {
            return new ShopOptionalInfoText[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        dest.writeString(text);
    }

    /**
     * Leaves category and text null until they are set directly or by the XML reader.
     */
    public ShopOptionalInfoText() {

    }

    public ShopOptionalInfoText(String category, String text) {
        this.category = category;
        this.text = text;
    }

    @Override
    public String toString() {
        return "ShopOptionalInfoText{" +
                "category='" + category + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}

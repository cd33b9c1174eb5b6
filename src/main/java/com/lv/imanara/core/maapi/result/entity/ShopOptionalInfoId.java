/*
 * Holds one category-tagged identifier read from XML by Simple XML, with the category from an
 * attribute and the id from the element text; either may be absent and then stays null. The object
 * can be passed between Android components as a Parcel or saved through Java serialization.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

public class ShopOptionalInfoId implements Parcelable, Serializable {

    /**
     * カテゴリー
     */
    @Attribute(name = "category", required = false)
    public String category;

    /**
     * ID
     */
    @Text(required = false)
    public String id;


    /**
     * Reads the fields in the same order writeToParcel writes them, category then id; changing one
     * order without the other would swap the two values.
     */
    protected ShopOptionalInfoId(Parcel in) {
        category = in.readString();
        id = in.readString();
    }

    public static final Creator<ShopOptionalInfoId> CREATOR = new Creator<ShopOptionalInfoId>() {
        @Override
        public ShopOptionalInfoId createFromParcel(Parcel in) {
            return new ShopOptionalInfoId(in);
        }

        @Override
        public ShopOptionalInfoId[] newArray(int size) {
            return new ShopOptionalInfoId[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        dest.writeString(id);
    }

    /**
     * Leaves both fields null until they are assigned, as when the XML reader fills the annotated
     * fields.
     */
    public ShopOptionalInfoId() {

    }

    public ShopOptionalInfoId(String category, String id) {
        this.category = category;
        this.id = id;
    }

    /**
     * Prints null fields as the text null inside the quotes.
     */
    @Override
    public String toString() {
        return "ShopOptionalInfoId{" +
                "category='" + category + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}

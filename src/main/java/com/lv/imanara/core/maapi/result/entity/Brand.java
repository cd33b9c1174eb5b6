/*
 * Maps a "brand" XML element to an id attribute and an inline list of param elements, and makes it
 * Parcelable so it can pass between Android components. The company name and sort id are read from
 * that list by position.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * ブランド.
 */
@Root(name = "brand", strict = false)
public final class Brand implements Parcelable {

    @Attribute(name = "id", required = false)
    public String id;

    /**
     * With inline = true the param elements sit directly under brand with no wrapping list
     * element; if there are none, the field stays null.
     */
    @ElementList(inline = true, name = "param", required = false)
    public List<Param> paramList;

    public static final Creator<Brand> CREATOR = new Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel source) {
            return new Brand(source);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };

    public Brand() {
    }

    /**
     * Reads id and then the typed list in the same order writeToParcel writes them, rebuilding
     * each element through Param.CREATOR.
     */
    protected Brand(Parcel in) {
        id = in.readString();
        paramList = in.createTypedArrayList(Param.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeTypedList(this.paramList);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Param> getParamList() {
        return paramList;
    }

    public void setParamList(List<Param> paramList) {
        this.paramList = paramList;
    }

    public static Creator<Brand> getCREATOR() {
        return CREATOR;
    }

    /**
     * Reads the text of the first param of the brand that is passed in, not of this instance. A
     * null or empty list throws.
     */
    public String getCompanyName(Brand brand) {
        return brand.getParamList().get(0).getText();
    }

    /**
     * Works like getCompanyName but at index 1, so the list needs at least two params.
     */
    public String getSortId(Brand brand) {
        return brand.getParamList().get(1).getText();
    }

    public String getNull() {
        return null;
    }

}

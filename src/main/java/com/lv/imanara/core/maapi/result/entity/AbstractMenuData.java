/*
 * Shared base for the four menu layers. Simple XML fills the public fields from a menu element,
 * and the Parcel constructor and writeToParcel carry the same eight strings, so a layer object can
 * be put in a Parcel. Each subclass supplies only getLayer and a CREATOR. The MenuData navigation
 * methods are derived from that layer number and from id, name and imageS.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;

import org.simpleframework.xml.Element;

/**
 * メニュー各階層の共通項目. 最下層は4.
 */
public abstract class AbstractMenuData implements MenuData {

    public static final int LAST_LAYER = 4;

    @Element(name = "id", required = false)
    public String id;

    @Element(name = "name", required = false)
    public String name;

    @Element(name = "explain", required = false)
    public String explain;

    @Element(name = "price", required = false)
    public String price;

    @Element(name = "image_s", required = false)
    public String imageS;

    @Element(name = "image_l", required = false)
    public String imageL;

    @Element(name = "link_text", required = false)
    public String linkText;

    @Element(name = "link_url", required = false)
    public String linkUrl;

    public AbstractMenuData() {
    }

    /**
     * Reads the eight strings in exactly the order writeToParcel writes them; adding or reordering
     * a field in one place but not the other shifts every later value.
     */
    protected AbstractMenuData(Parcel in) {
        id = in.readString();
        name = in.readString();
        explain = in.readString();
        price = in.readString();
        imageS = in.readString();
        imageL = in.readString();
        linkText = in.readString();
        linkUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(explain);
        dest.writeString(price);
        dest.writeString(imageS);
        dest.writeString(imageL);
        dest.writeString(linkText);
        dest.writeString(linkUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 階層(1〜4).
     */
    public abstract int getLayer();

    public String getId() {
        return id;
    }

    /**
     * 次の画面があるか(最下層の項目は詳細へ進む).
     */
    @Override
    public boolean hasNextLayer() {
        return getLayer() <= LAST_LAYER;
    }

    @Override
    public int getNextLayer() {
        // Layer 2 yields 3, and getNextId pairs it with this item's own id.
        return getLayer() + 1;
    }

    @Override
    public String getNextId() {
        return id;
    }

    @Override
    public String getMenuName() {
        return name;
    }

    @Override
    public String getImage() {
        return imageS;
    }
}

/*
 * Second menu layer: it reuses every field and all Parcel handling of AbstractMenuData and adds
 * only layer number 2, so getNextLayer yields 3.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;

import org.simpleframework.xml.Root;

/**
 * メニュー第2階層.
 */
@Root(name = "menu", strict = false)
public class MenuL2Data extends AbstractMenuData {

    public static final Creator<MenuL2Data> CREATOR = new Creator<MenuL2Data>() {
        @Override
        public MenuL2Data createFromParcel(Parcel in) {
            return new MenuL2Data(in);
        }

        @Override
        public MenuL2Data[] newArray(int size) {
            return new MenuL2Data[size];
        }
    };

    public MenuL2Data() {
    }

    /**
     * Called by CREATOR; the base constructor reads all eight fields.
     */
    protected MenuL2Data(Parcel in) {
        super(in);
    }

    @Override
    public int getLayer() {
        return 2;
    }
}

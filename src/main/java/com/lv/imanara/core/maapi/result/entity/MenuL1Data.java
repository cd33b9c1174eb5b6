/*
 * First menu layer: it reuses every field and all Parcel handling of AbstractMenuData and adds
 * only layer number 1, so getNextLayer yields 2.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;

import org.simpleframework.xml.Root;

/**
 * メニュー第1階層.
 */
@Root(name = "menu", strict = false)
public class MenuL1Data extends AbstractMenuData {

    public static final Creator<MenuL1Data> CREATOR = new Creator<MenuL1Data>() {
        @Override
        public MenuL1Data createFromParcel(Parcel in) {
            return new MenuL1Data(in);
        }

        @Override
        public MenuL1Data[] newArray(int size) {
            return new MenuL1Data[size];
        }
    };

    public MenuL1Data() {
    }

    /**
     * Called by CREATOR; the base constructor reads all eight fields.
     */
    protected MenuL1Data(Parcel in) {
        super(in);
    }

    @Override
    public int getLayer() {
        return 1;
    }
}

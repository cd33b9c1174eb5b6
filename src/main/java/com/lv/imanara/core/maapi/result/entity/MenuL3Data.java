/*
 * Third menu layer: it reuses every field and all Parcel handling of AbstractMenuData and adds
 * only layer number 3, so getNextLayer yields 4.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;

import org.simpleframework.xml.Root;

/**
 * メニュー第3階層.
 */
@Root(name = "menu", strict = false)
public class MenuL3Data extends AbstractMenuData {

    public static final Creator<MenuL3Data> CREATOR = new Creator<MenuL3Data>() {
        @Override
        public MenuL3Data createFromParcel(Parcel in) {
            return new MenuL3Data(in);
        }

        @Override
        public MenuL3Data[] newArray(int size) {
            return new MenuL3Data[size];
        }
    };

    public MenuL3Data() {
    }

    /**
     * Called by CREATOR; the base constructor reads all eight fields.
     */
    protected MenuL3Data(Parcel in) {
        super(in);
    }

    @Override
    public int getLayer() {
        return 3;
    }
}

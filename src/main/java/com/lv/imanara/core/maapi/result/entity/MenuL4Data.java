/*
 * Fourth menu layer, equal to LAST_LAYER: it reuses every field and all Parcel handling of
 * AbstractMenuData and adds only layer number 4, so getNextLayer yields 5.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;

import org.simpleframework.xml.Root;

/**
 * メニュー第4階層.
 */
@Root(name = "menu", strict = false)
public class MenuL4Data extends AbstractMenuData {

    public static final Creator<MenuL4Data> CREATOR = new Creator<MenuL4Data>() {
        @Override
        public MenuL4Data createFromParcel(Parcel in) {
            return new MenuL4Data(in);
        }

        @Override
        public MenuL4Data[] newArray(int size) {
            return new MenuL4Data[size];
        }
    };

    public MenuL4Data() {
    }

    /**
     * Called by CREATOR; the base constructor reads all eight fields.
     */
    protected MenuL4Data(Parcel in) {
        super(in);
    }

    @Override
    public int getLayer() {
        return 4;
    }
}

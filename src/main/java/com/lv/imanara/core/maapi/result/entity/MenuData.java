/*
 * Navigation contract that each menu item implements, so screens can show it and open the next
 * layer.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcelable;

/**
 * メニュー(ギャラリー)の各階層に共通のデータ.
 */
public interface MenuData extends Parcelable {

    boolean hasNextLayer();

    int getNextLayer();

    String getNextId();

    String getMenuName();

    String getImage();
}

/*
 * Display data for one shop row: the name is fixed and the distance can change, notifying bound
 * views.
 */
package com.lv.imanara.core.base.logic;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

/**
 * お気に入り登録誘導の店舗リスト1行分の表示データ
 */
public class InductionAddFavoritesData extends BaseObservable {

    private final String shopName;
    private String shopDistance;

    public InductionAddFavoritesData(String shopName, String shopDistance) {
        this.shopName = shopName;
        this.shopDistance = shopDistance;
    }

    @Bindable
    public String getShopName() {
        return shopName;
    }

    @Bindable
    public String getShopDistance() {
        return shopDistance;
    }

    public void setShopDistance(String shopDistance) {
        this.shopDistance = shopDistance;
        // notifyChange marks every property as changed, so bound views reread the name as well as
        // the distance.
        notifyChange();
    }
}

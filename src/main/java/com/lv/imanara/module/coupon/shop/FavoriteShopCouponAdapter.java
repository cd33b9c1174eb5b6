/*
 * Reuses ShopCouponAdapter rows unchanged; the resource id 0 is never used, because rows are
 * inflated from their own layout in getContentView.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Context;

/**
 * お気に入り店舗・店舗一覧のリスト用 (行は ShopCouponAdapter と同じ)
 */
public class FavoriteShopCouponAdapter extends ShopCouponAdapter {

    public FavoriteShopCouponAdapter(Context context) {
        super(context, 0);
    }
}

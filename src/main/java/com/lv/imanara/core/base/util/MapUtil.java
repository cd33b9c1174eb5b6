/*
 * Supplies the default zoom level and center for the shop search map from the shop_coupon_search
 * module settings, with built-in fallbacks, and converts a visible latitude span into a search
 * radius in meters.
 */
package com.lv.imanara.core.base.util;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.core.module.data.ModuleSettingData;

/**
 * 店舗検索地図の既定値と換算
 */
public final class MapUtil {

    /** 緯度1度あたりの距離(m) */
    private static final double METERS_PER_LATITUDE_DEGREE = 111320.0;
    /** 既定のズームレベル(設定が無い場合) */
    private static final double DEFAULT_ZOOM_LEVEL = 14;
    /** 既定の中心(設定が無い場合、東京駅) */
    private static final String DEFAULT_LATITUDE = "35.681236";
    private static final String DEFAULT_LONGITUDE = "139.767125";

    private MapUtil() {
    }

    /**
     * Plain String.valueOf, so 35.0 becomes "35.0".
     */
    public static String toString(double value) {
        return String.valueOf(value);
    }

    /**
     * 既定のズームレベル(shop_coupon_search の shop_search_map_default_zoom_level)
     */
    public static double getDefaultZoomLevel() {
        ModuleSettingData setting = ModuleSettingManager.getInstance().getShopCouponSearchSetting();
        double zoom = setting != null ? setting.getDouble("shop_search_map_default_zoom_level") : 0;
        // A missing settings block, or any value not above zero, yields 14.
        return zoom > 0 ? zoom : DEFAULT_ZOOM_LEVEL;
    }

    /**
     * 既定の地図の中心(shop_coupon_search の shop_search_map_default_latitude / _longitude)
     */
    public static LVLocation getDefaultLocation() {
        ModuleSettingData setting = ModuleSettingManager.getInstance().getShopCouponSearchSetting();
        String lat = setting != null ? setting.getString("shop_search_map_default_latitude") : null;
        String lon = setting != null ? setting.getString("shop_search_map_default_longitude") : null;
        LVLocation location = new LVLocation(lat, lon);
        // The fallback coordinates apply whenever the configured pair builds an empty LVLocation,
        // including when the settings block is absent.
        return location.isEmpty() ? new LVLocation(DEFAULT_LATITUDE, DEFAULT_LONGITUDE) : location;
    }

    /**
     * 地図に見えている緯度の幅(度)から検索半径(m)を求める
     */
    public static int getRange(double latitudeSpan) {
        // The span covers the full visible height and the radius runs from the center, hence the
        // halving. For example, 0.01 degrees gives 1113.2 / 2 = 556.6, truncated to 556.
        return (int) (latitudeSpan * METERS_PER_LATITUDE_DEGREE / 2);
    }
}

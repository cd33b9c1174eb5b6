/*
 * Latitude and longitude kept as strings; a null or empty component marks the location as not yet
 * known, which the numeric getters turn into NaN.
 */
package com.lv.imanara.core.module.data;

import android.text.TextUtils;

/**
 * 緯度経度(文字列で保持する)
 */
public class LVLocation {

    private String lat;
    private String lon;

    public LVLocation() {
    }

    public LVLocation(String lat, String lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public LVLocation(double lat, double lon) {
        // String.valueOf gives the decimal form, for example 35.68 becomes "35.68", which parses
        // back to the same double.
        this(String.valueOf(lat), String.valueOf(lon));
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    /**
     * 未設定(位置情報がまだ無い)なら NaN
     */
    public double getLatToDouble() {
        // Only null or "" map to NaN; non-empty text that isn't a number throws
        // NumberFormatException.
        return TextUtils.isEmpty(lat) ? Double.NaN : Double.parseDouble(lat);
    }

    public double getLonToDouble() {
        return TextUtils.isEmpty(lon) ? Double.NaN : Double.parseDouble(lon);
    }

    /**
     * 緯度・経度のどちらかが未設定ならtrue
     */
    public boolean isEmpty() {
        // A location whose latitude is set but whose longitude is null still counts as empty.
        return TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon);
    }
}

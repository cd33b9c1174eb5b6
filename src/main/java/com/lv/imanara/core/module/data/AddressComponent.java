/*
 * Holds one geocoding hit: an address string, its point, and an optional viewport given by its
 * north-east and south-west corners. Both viewport-derived methods return a fallback, null or 0,
 * unless both corners are set.
 */
package com.lv.imanara.core.module.data;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

/**
 * ジオコーディング結果の1件(住所・位置・表示範囲)
 */
public class AddressComponent {

    private String address;
    private LatLng latLng;
    private LatLng viewportNorthEastLatLng;
    private LatLng viewportSouthWestLatLng;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng getViewportNorthEastLatLng() {
        return viewportNorthEastLatLng;
    }

    public void setViewportNorthEastLatLng(LatLng viewportNorthEastLatLng) {
        this.viewportNorthEastLatLng = viewportNorthEastLatLng;
    }

    public LatLng getViewportSouthWestLatLng() {
        return viewportSouthWestLatLng;
    }

    public void setViewportSouthWestLatLng(LatLng viewportSouthWestLatLng) {
        this.viewportSouthWestLatLng = viewportSouthWestLatLng;
    }

    /**
     * 表示範囲の中心(範囲がなければnull)
     */
    public LatLng getViewportCenterLatLng() {
        if (viewportNorthEastLatLng == null || viewportSouthWestLatLng == null) return null;
        // This is the plain mean of the corners: corners (35.7, 139.8) and (35.6, 139.6) give the
        // centre (35.65, 139.7).
        return new LatLng((viewportNorthEastLatLng.latitude + viewportSouthWestLatLng.latitude) / 2,
                (viewportNorthEastLatLng.longitude + viewportSouthWestLatLng.longitude) / 2);
    }

    /**
     * 表示範囲の中心から角までの距離(メートル、範囲がなければ0)
     */
    public Long getRange() {
        if (viewportNorthEastLatLng == null || viewportSouthWestLatLng == null) return 0L;
        float[] results = new float[1];
        // distanceBetween writes the corner-to-corner distance in metres into results[0], so the
        // array needs at least one slot.
        Location.distanceBetween(viewportSouthWestLatLng.latitude, viewportSouthWestLatLng.longitude,
                viewportNorthEastLatLng.latitude, viewportNorthEastLatLng.longitude, results);
        // Half the diagonal is the centre-to-corner distance, and the cast truncates: a 1501.9 m
        // diagonal gives 750.95, which becomes 750.
        return (long) (results[0] / 2);
    }
}

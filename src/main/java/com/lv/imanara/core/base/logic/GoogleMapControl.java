/*
 * Static helpers that apply the app's settings to a GoogleMap, move its camera, read its centre
 * and visible span, and add or clear markers. LVLocation values are converted to LatLng through
 * their double accessors before reaching the map.
 */
package com.lv.imanara.core.base.logic;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.module.data.LVLocation;

/**
 * GoogleMap の操作をまとめたクラス
 */
public final class GoogleMapControl {

    /** fitBounds の余白(px) */
    private static final int BOUNDS_PADDING = 50;

    /**
     * Not instantiable; every member is static.
     */
    private GoogleMapControl() {
    }

    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        try {
            // Any failure while checking, not only an unavailable service, is reported as false.
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
        } catch (Throwable e) {
            return false;
        }
    }

    public static void setupGoogleMap(GoogleMap map) {
        UiSettings settings = map.getUiSettings();
        settings.setZoomControlsEnabled(true);
        settings.setCompassEnabled(true);
        settings.setMapToolbarEnabled(false);
        settings.setMyLocationButtonEnabled(true);
    }

    public static void enableMyLocation(GoogleMap map) {
        try {
            // Throws SecurityException when location permission has not been granted; it is logged
            // and the layer stays off.
            map.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            LogUtil.e("enableMyLocation: " + e.getMessage());
        }
    }

    public static void changeMapPosition(GoogleMap map, LVLocation location, float zoom) {
        changeMapPosition(map, new LatLng(location.getLatToDouble(), location.getLonToDouble()), zoom);
    }

    public static void changeMapPosition(GoogleMap map, LatLng latLng, float zoom) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    public static void fitBounds(GoogleMap map, LatLng southWest, LatLng northEast) {
        // LatLngBounds rejects a southWest whose latitude is above northEast's; this update form
        // also needs the map view to have been laid out, and keeps 50 px of padding on each side.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(southWest, northEast), BOUNDS_PADDING));
    }

    public static LVLocation getCenterPositionOfMap(GoogleMap map) {
        // The camera target is the point at the centre of the map view.
        LatLng target = map.getCameraPosition().target;
        return new LVLocation(target.latitude, target.longitude);
    }

    /**
     * 表示範囲の緯度の幅(度)
     */
    public static double getLatitudeSpan(GoogleMap map) {
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        // Example: a visible region from latitude 35.65 to 35.70 gives 0.05; abs keeps the span
        // positive.
        return Math.abs(bounds.northeast.latitude - bounds.southwest.latitude);
    }

    public static Marker addMarker(GoogleMap map, LVLocation location, int drawableResId) {
        // Marker with a position and a resource icon only, without title or snippet.
        return map.addMarker(new MarkerOptions()
                .position(new LatLng(location.getLatToDouble(), location.getLonToDouble()))
                .icon(BitmapDescriptorFactory.fromResource(drawableResId)));
    }

    public static Marker addMarker(GoogleMap map, LatLng latLng, String title, String snippet, int drawableResId) {
        return map.addMarker(new MarkerOptions()
                .position(latLng)
                .title(title)
                .snippet(snippet)
                .icon(BitmapDescriptorFactory.fromResource(drawableResId)));
    }

    public static void clearMarkers(GoogleMap map) {
        // 地図の準備前 (null) は何もしない
        if (map != null) {
            // Removes every marker and any other overlay added to the map, not only markers.
            map.clear();
        }
    }
}

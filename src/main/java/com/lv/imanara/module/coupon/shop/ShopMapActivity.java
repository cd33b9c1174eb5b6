/*
 * Shows a single shop on a Google map together with a route-navigation button. On every resume the
 * button is labelled and coloured; the map is then requested asynchronously from the fragment when
 * Play services are available, otherwise the Play services state is checked. onMapReady applies
 * the base map settings and asks for location permission unless it was already denied. It then
 * picks a Shop from the User singleton according to the "PARAM_KEY_SHOW_MAP_TARGET" extra, centres
 * on it at zoom 14 with a marker, and wires the button to navigate there. When no shop is found,
 * it falls back to the user's current location with an empty title.
 */
package com.lv.imanara.module.coupon.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.lv.imanara.core.base.logic.GoogleMapControl;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.PermissionsCallback;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.LVLocation;
import com.dortalor.R;

public class ShopMapActivity extends MAActivity implements OnMapReadyCallback {

    private static final String SCREEN_NAME = "店舗詳細の地図";

    /**
     * These three constants are the accepted values of the "PARAM_KEY_SHOW_MAP_TARGET" extra, and
     * each selects a different stored Shop on User.
     */
    public static final String SHOW_MAP_TARGET_SELECTED_SHOP = "SHOW_MAP_TARGET_SELECTED_SHOP";
    public static final String SHOW_MAP_TARGET_SELECTED_DOWNLOADED_COUPON = "SHOW_MAP_TARGET_SELECTED_DOWNLOADED_COUPON";
    public static final String SHOW_MAP_TARGET_SELECTED_CHECKPOINT = "SHOW_MAP_TARGET_SELECTED_CHECKPOINT";

    private GoogleMap mGoogleMap;
    /**
     * Set in onMapReady and read by the route button at click time, so the button always navigates
     * to the location most recently shown.
     */
    private LVLocation mShopLocation;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.shop_map_activity);
        setToolbarTitleTextColor();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so onMapReady may run again and reset the title, the camera and
        // the marker.
        initLVGoogleMap();
    }

    private void initLVGoogleMap() {
        // Try to obtain the map from the SupportMapFragment.
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.org_shop_map);

        Button button = (Button) findViewById(R.id.route);
        button.setText(getStr("button_navi"));
        button.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT_OPPOSITE));

        // Both conditions are required; a missing map fragment leads to the Play services check
        // even when the services are available.
        if (GoogleMapControl.isGooglePlayServicesAvailable(this) && mapFragment != null) {
            mapFragment.getMapAsync(this);
        } else {
            // Google Play開発者サービスの状態を確認
            CoreUtil.checkGooglePlayServiceUser(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Map設定
        mGoogleMap = googleMap;
        // GoogleMapの基本設定
        GoogleMapControl.setupGoogleMap(mGoogleMap);
        // mLocationPermissionDenied is inherited from MAActivity; once it is set, the permission
        // is not requested again.
        if (!mLocationPermissionDenied) {
            // MyLocationの許可
            requestAccessFineLocationPermissionWithCheck(new PermissionsCallback() {
                @Override
                public void onPermitted() {
                    // Checked again inside the callback because the permission result arrives
                    // later than onMapReady.
                    if (mGoogleMap != null) {
                        GoogleMapControl.enableMyLocation(mGoogleMap);
                    }
                }

                @Override
                public void onDenied() {
                    // 処理不要
                }
            });
        }

        Shop selectedShop = null;
        // The launching Intent must carry extras. A missing key gives null, which falls through to
        // the final else branch.
        String showMapTarget = this.getIntent().getExtras().getString("PARAM_KEY_SHOW_MAP_TARGET");
        if (SHOW_MAP_TARGET_SELECTED_SHOP.equals(showMapTarget)) {
            selectedShop = User.getInstance().getSelectedShopEntity(getApplicationContext());
        } else if (SHOW_MAP_TARGET_SELECTED_DOWNLOADED_COUPON.equals(showMapTarget)) {
            selectedShop = User.getInstance().getSelectedDownloadedCoupon(getApplicationContext());
        } else if (SHOW_MAP_TARGET_SELECTED_CHECKPOINT.equals(showMapTarget)) {
            selectedShop = User.getInstance().getSelectedCheckPoint(getApplicationContext());
        } else {
            // Any unknown or missing target is treated the same as SHOW_MAP_TARGET_SELECTED_SHOP.
            selectedShop = User.getInstance().getSelectedShopEntity(getApplicationContext());
        }


        if (selectedShop != null) {
            mShopLocation = new LVLocation(selectedShop.getShopGpsLat(),
                    selectedShop.getShopGpsLon());
            ((Toolbar)findViewById(R.id.tool_bar)).setTitle(selectedShop.getCompanyName());
        } else {
            // Without a selected shop, the map centres on the user's current location, and the
            // route button then navigates to that same point.
            mShopLocation = new LVLocation(User.getInstance().getCurrentLocation().getLat(),
                    User.getInstance().getCurrentLocation().getLon());
            ((Toolbar)findViewById(R.id.tool_bar)).setTitle("");
        }

        // Zoom level 14.0 is applied for both the shop case and the fallback case.
        GoogleMapControl.changeMapPosition(mGoogleMap, mShopLocation, 14.0f);
        GoogleMapControl.addMarker(mGoogleMap, mShopLocation ,R.drawable.map_pin_selected);
        findViewById(R.id.route).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreUtil.startRouteNavigation(ShopMapActivity.this, mShopLocation);
            }
        });
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i("onDestroy");
        // Clears the markers added in onMapReady when the activity is destroyed.
        GoogleMapControl.clearMarkers(mGoogleMap);

    }

}

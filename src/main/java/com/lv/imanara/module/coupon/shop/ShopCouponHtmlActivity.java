/*
 * Shows a downloaded shop coupon's detail page in a web view and passes it data. initHtml sets the
 * template keywords. onResume reads the coupon selected in User, counts a view, marks it started
 * once its start time has passed and passes its fields to the page's shop_entity JavaScript
 * function; onWebViewLoadFinished passes them again. It also asks, with permission, for one
 * location fix and reports the coupon detail with either the new position or the one already held
 * in User.
 */
package com.lv.imanara.module.coupon.shop;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.PermissionsCallback;
import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.model.view.component.LocationManager;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.dortalor.R;

import java.util.HashMap;

/**
 * クーポン詳細 Activity<br>
 * 時限クーポン：限定クーポン  どちらもダウンロード済みの場合
 *
 */
public class ShopCouponHtmlActivity extends AbstractShopCouponHtmlActivity {

    public static String TP_KEYNAME_BG_COLOR = "BG_COLOR";
    public static String COUPON_BG_COLOR_IMANARA = "#ffffff";
    public static String COUPON_BG_COLOR_IMANARA_R = "#77CC22";
    /** GA SCREEN用 */
    private static final String SCREEN_NAME = "時限クーポンDL済";

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        setToolbarVisible(true);
        setToolbarTitle(getStr("header_shop_coupon_title"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sns , menu);
        MenuItem shareItem = menu.findItem(R.id.action_share);
        // The share item appears only when isNeedSnsMyCouponButton returns true.
        shareItem.setVisible(isNeedSnsMyCouponButton());
        return true;
    }

    /**
     * SNSシェアボタン表示設定<br>
     * ・SNSシェア機能を利用するか否か:use_shop_coupon_share == true <br>
     */
    private boolean isNeedSnsMyCouponButton(){
        Shop shopCoupon = User.getInstance().getSelectedDownloadedCoupon(getApplicationContext());
        ModuleSettingData settings = ModuleSettingManager.getInstance().getModuleSetting("share");
        // Returns false when no downloaded coupon is selected or the "share" module setting is
        // absent, whatever the flag says.
        return (shopCoupon!=null && settings!=null)?settings.getBoolean("use_shop_coupon_share"):false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_share){
            Logic logic = new Logic(this);
            // Shares the selected downloaded coupon with no extra parameters; the event still
            // falls through to the superclass handler.
            logic.showShareMenuBySelectedDownloadedCouponData(new HashMap<String, String>());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onAddingKeywords() {
        initHtml();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // GA Send screen
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read again on every resume, so a coupon selected elsewhere in the meantime is shown;
        // onWebViewLoadFinished also reads this field.
        targetShopCoupon =User.getInstance().getSelectedDownloadedCoupon(getApplicationContext());
        if(targetShopCoupon!=null){
            // The distance uses the position already stored in User, before the fresh fix
            // requested below arrives.
            targetShopCoupon.calculateDistance(User.getInstance().getCurrentLocation().getLatToDouble(), User.getInstance().getCurrentLocation().getLonToDouble());

            // クーポン閲覧回数
            ApiConnectManager.getInstance().incViewCoupon(getWindowId(), this, targetShopCoupon.getCouponId());

            // Marks the coupon as started once its start time, parsed as JST yyyyMMddHHmm, is no
            // longer in the future.
            if(!MADateTimeUtil.isFutureDateTime(MADateTimeUtil.convertFromJSTyyyyMMddHHmm(targetShopCoupon.getCouponFrom()))){
                // The flag is only ever set to true here; a coupon that has not started keeps
                // whatever value the entity already had.
                targetShopCoupon.setCouponStarted(true);
            }
            deliverShopEntityToCommonResource(targetShopCoupon);
            // Starts the location request with this coupon captured, so the later send reports the
            // coupon shown at this resume.
            initSendUserLocation(targetShopCoupon);

        }else{
           LogUtil.e("店舗情報が取得できない");
        }
    }

    private void deliverShopEntityToCommonResource(Shop shopCoupon){
        if(shopCoupon != null){
            executeJavaScriptFunction("shop_entity", shopCoupon.toMap());
        }
    }

    @Override
    public void onWebViewLoadFinished(WebView view, String url) {
        super.onWebViewLoadFinished(view, url);
        // DL済み表示のみ
        deliverShopEntityToCommonResource(targetShopCoupon);
    }

    @Override
    protected void initHtml() {
        LogUtil.d("ShopCouponHtmlActivity : initHtml : start");

        // Cleared first so keywords from an earlier call do not remain.
        clearKeyWord();

        // A missing extra defaults to 1; only the value 2, the detail case, turns off the toolbar
        // up button.
        int request_code = getIntent().getIntExtra("RESPONSE", 1);
        // 詳細
        if (request_code == 2) {
            enableToolbarUpButton(false);
        }

        // お気に入り機能を利用する
        ModuleSettingData moduleSettingData = ModuleSettingManager.getInstance().getModuleSetting("favorite");
        // USE_FAVORITE is added only when the favorite setting exists and is in use; otherwise the
        // key is left out instead of being set to "false".
        if (moduleSettingData != null && moduleSettingData.getUse()) {
            addKeyword("USE_FAVORITE", "true");
        }
        addKeyword("LABEL_BARCODE_NOTICE", LiteralManager.getInstance().getStr("label_coupon_barcode_image_notice"));
    }


    /**
     * 位置情報を取得してクーポン詳細と共に送信<br>
     * 但し、GPSの取得に失敗した場合は既存で保持しているLatLonのみ送信<br>
     *
     * @param targetShopCoupon クーポン詳細
     */
    @Override
    protected void initSendUserLocation(final Shop targetShopCoupon) {
        // A Handler built with only a callback runs on this thread's looper, which is the main
        // thread when called from onResume. It receives the LocationManager's result message.
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Without a fix it logs and sends nothing.
                if (msg.what == LocationManager.STATUS_NON_LOCATION) {
                    LogUtil.e("位置情報が取得できませんでした");
                    return false;
                }
                final Location location = (Location)msg.obj;
                if(location!= null) {
                    // The send runs on a new thread so the handler's thread is not blocked while
                    // it runs.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            ApiConnectManager.getInstance().sendShopCouponDetailLocation(getWindowId(), targetShopCoupon.getShopId(), targetShopCoupon.getCouponId(),
                                    String.valueOf(location.getLatitude()),String.valueOf(location.getLongitude()),getUserAgent());
                        }
                    }).start();

                    // The fresh fix also replaces the stored position, which later distance
                    // calculations read.
                    User.getInstance().setCurrentLocation(new LVLocation(location.getLatitude(), location.getLongitude()));
                }else{
                    // A message without a Location falls back to the position already in User,
                    // passed as the strings from getLat and getLon.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            ApiConnectManager.getInstance().sendShopCouponDetailLocation(getWindowId(), targetShopCoupon.getShopId(), targetShopCoupon.getCouponId(),
                                    User.getInstance().getCurrentLocation().getLat(),User.getInstance().getCurrentLocation().getLon(),getUserAgent());
                        }
                    }).start();
                }
                return false;

            }
        });

        // After an earlier denial the permission request is skipped. Because onDenied is empty, no
        // location or coupon detail is sent in that case.
        if(!mLocationPermissionDenied) {
            requestAccessFineLocationPermissionWithCheck(new PermissionsCallback() {
                @Override
                public void onPermitted() {
                    locationManager = new LocationManager(ShopCouponHtmlActivity.this, handler);
                    locationManager.startOnce(ShopCouponHtmlActivity.this);
                }

                @Override
                public void onDenied() {
                }
            });
        } }
}

/*
 * Single entry point that turns app-level requests into API objects: each method builds a fresh
 * API instance from the shared headerData and the caller's window id, then passes its arguments
 * on. init must run before any of them, because every API constructor writes the window id into
 * headerData. initErrorHandler supplies the Handler that several calls pass on for error toasts,
 * and nothing is queued or cached here.
 */
package com.lv.imanara.core.base.manager;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.lv.imanara.core.base.logic.MAToast;
import com.lv.imanara.core.base.logic.network.api.ApiCouponCount;
import com.lv.imanara.core.base.logic.network.api.ApiCouponViewDLInc;
import com.lv.imanara.core.base.logic.network.api.ApiGeoCodingList;
import com.lv.imanara.core.base.logic.network.api.ApiGetShopAccountUserCD;
import com.lv.imanara.core.base.logic.network.api.ApiLocation;
import com.lv.imanara.core.base.logic.network.api.ApiMemberInfo;
import com.lv.imanara.core.base.logic.network.api.ApiMemberInfoFavoriteShop;
import com.lv.imanara.core.base.logic.network.api.ApiMunicipalityList;
import com.lv.imanara.core.base.logic.network.api.ApiRegistrationId;
import com.lv.imanara.core.base.logic.network.api.ApiViewClickCm;
import com.lv.imanara.core.base.logic.network.api.IfApiName;
import com.lv.imanara.core.base.logic.network.result.ApiRegistrationIdResult;
import com.lv.imanara.core.cipher.CreateMd5;
import com.lv.imanara.core.module.data.ApiRequestHeaderData;
import com.lv.imanara.core.module.data.LVException;
import com.dortalor.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * 外部へのアプリから処理内部へ入るAPIをまとめたクラス
 *
 */
public class ApiConnectManager implements IfApiName {

    /**
     * Created when the class loads; getInstance always returns this one object.
     */
    private static ApiConnectManager instance = new ApiConnectManager();
    /**
     * Static and shared by all calls, so the window id it carries is whatever the most recent API
     * constructor set.
     */
    private static ApiRequestHeaderData headerData;

    protected ApiConnectManager() {
    }

    public static ApiConnectManager getInstance() {
        return instance;
    }

    /**
     * Null until initErrorHandler runs, so calls made earlier pass null as their error handler.
     */
    public Handler ErrorHandler;

    /**
     * Fixes the header values once: the OS release, default locale, app id and an MD5 check code
     * built from a prefix and a fixed device string are read now and not refreshed, so a later
     * locale change is not sent until init runs again.
     */
    public static void init(Context context) {
        headerData = new ApiRequestHeaderData(
                "2",
                Build.VERSION.RELEASE,
                null,
                "imei_disable_device",
                ModuleSettingManager.SHOP_ACCOUNT_APP_ID,
                "1.7.2",
                Locale.getDefault().toString(),
                CreateMd5.createDigest(ModuleSettingManager.MA_BAAS_API_PREFIX + "imei_disable_device"),
                context.getString(R.string.shop_account_id));
    }

    public void initErrorHandler() {

        // Handler(Callback) binds to the Looper of the calling thread, so this must run on a
        // thread that has one, typically the main thread, for the toast to show. Exceptions
        // without a context are not shown, and returning false lets the Handler's own
        // handleMessage run as well.
        ErrorHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                LVException obj = (LVException) msg.obj;
                if (obj.getContext() != null) {
                    // 1: 長時間表示
                    MAToast.makeText(obj.getContext(), obj.getErrorMessage(), MAToast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
    }

    public ApiRequestHeaderData getHeaderData() {
        return this.headerData;
    }

    /**
     * 店舗詳細画面の場合のシェパへの送信
     *
     * @param window_id
     * @param shop_id
     * @param latitude
     * @param longitude
     * @param address
     */
    public void sendShopDetailLocation(String window_id, String shop_id, String latitude, String longitude, String address) {
        // "shop_detail" with an empty second id sets this apart from the coupon variant, which
        // passes the coupon id first and the shop id second.
        ApiLocation obj = new ApiLocation(this.headerData, window_id);
        obj.sendLocation("shop_detail", shop_id, "", latitude, longitude, address);
    }

    /**
     * クーポン詳細画面の場合のシェパへの送信
     *
     * @param window_id
     * @param coupon_id
     * @param shop_id
     * @param latitude
     * @param longitude
     * @param address
     */
    public void sendShopCouponDetailLocation(String window_id, String coupon_id, String shop_id, String latitude, String longitude, String address) {

        ApiLocation obj = new ApiLocation(this.headerData, window_id);
        obj.sendLocation("coupon", coupon_id, shop_id, latitude, longitude, address);
    }

    /**
     * お気に入りの店舗を送信する
     *
     * @param window_id
     * @param favoriteShopIds
     * @param handler
     */
    public void sendFavoriteShops(final String window_id, final List<String> favoriteShopIds, final Handler handler, final String userAgent) {
        ApiMemberInfoFavoriteShop obj = new ApiMemberInfoFavoriteShop(this.headerData, window_id);
        obj.sendFavoriteShops(favoriteShopIds, handler, userAgent);
    }

    /**
     * クーポン取得時のカウントアップ
     *
     * @param window_id
     * @param context
     * @param coupon_id
     * @param handler
     */
    public void incGetCoupon(String window_id, Context context, String coupon_id, Handler handler) {
        ApiCouponViewDLInc obj = new ApiCouponViewDLInc(this.headerData, window_id);
        // The count-up kind "1" is sent with ErrorHandler and the caller's handler, while
        // incViewCoupon sends "0" and passes null for both.
        obj.getCouponDLInc(context, "1", this.ErrorHandler, coupon_id, handler);
    }

    /**
     * クーポン詳細時のカウントアップ
     *
     * @param window_id
     * @param context
     * @param coupon_id
     */
    public void incViewCoupon(String window_id, Context context, String coupon_id) {
        ApiCouponViewDLInc obj = new ApiCouponViewDLInc(this.headerData, window_id);

        obj.getCouponDLInc(context, "0", null, coupon_id, null);
    }

    /**
     * クーポン件数の取得
     *
     * @param window_id
     * @param context
     * @param handler
     */
    public void getCouponCount(String window_id, Context context, Handler handler) {
        ApiCouponCount obj = new ApiCouponCount(this.headerData, window_id);
        // ErrorHandler and the caller's handler are passed on unchanged, and the API class decides
        // what each receives; the lookup methods below follow the same pattern.
        obj.getCouponCount(context, ErrorHandler, handler);
    }

    /**
     * cdidの取得
     *
     * @param window_id
     * @param context
     * @param handler
     */
    public void getShopAccountUserCD(String window_id, Context context, Handler handler) {
        ApiGetShopAccountUserCD obj = new ApiGetShopAccountUserCD(this.headerData, window_id);
        obj.getShopCouponUserCD(context, ErrorHandler, handler);
    }

    /**
     * ジオコーディング変換
     */
    public void getGeocodingList(String window_id, Context context, String address, Handler handler) {
        ApiGeoCodingList obj = new ApiGeoCodingList(this.headerData, window_id);
        obj.getGeocodingList(context, ErrorHandler, address, handler);
    }

    /**
     * 市区町村マスタ取得
     */
    public void getMunicipalityList(String window_id, Context context, String prefecture_code, Handler handler) {
        ApiMunicipalityList obj = new ApiMunicipalityList(this.headerData, window_id);
        obj.getMunicipalityList(context, ErrorHandler, prefecture_code, handler);
    }

    /**
     * クリック計測送信
     */
    public void sendCMClick(String window_id, String n_cm_id, final String userAgent) {
        ApiViewClickCm obj = new ApiViewClickCm(this.headerData, window_id);
        // Returns at once, because ApiViewClickCm posts on its own thread and catches any failure
        // there, so the caller gets no result.
        obj.sendClick(n_cm_id, userAgent);
    }

    /**
     * ビュー計測送信
     */
    public void sendCMView(String window_id, String n_cm_id, final String userAgent) {
        ApiViewClickCm obj = new ApiViewClickCm(this.headerData, window_id);
        obj.sendView(n_cm_id, userAgent);
    }

    /**
     * FCM ID登録
     */
    public ApiRegistrationIdResult registFCMId(String window_id, Context context, String gcm_id) {
        ApiRegistrationId obj = new ApiRegistrationId(this.headerData, window_id);
        // The only method here that returns a value; it returns whatever registId gives back.
        return obj.registId(context, ErrorHandler, gcm_id);
    }

    /**
     * シェパ属性情報登録
     */
    public void registMemberAttribute(
            final Context context,
            String window_id,
            Handler handler,
            String email_address,
            String mobile_email_address,
            String mobile_email_is_pc,
            String line_id,
            String user_name,
            String birthday_year,
            String birthday_month,
            String gender,
            String zipcode,
            String address1,
            String address2,
            String address3,
            String prefecture,
            String tel,
            String facebook_id,
            String twitter_id,
            String instagram_id,
            String openchat_id,
            String lv_id,
            String lv_token,
            String app_sns_id,
            String app_sns_token,
            String signup_window,
            LinkedHashMap<String, String> extraAttributes
    ) {
        ApiMemberInfo obj = new ApiMemberInfo(this.headerData, window_id);
        // Forwards the arguments in the order they were received, with window_id going to the
        // constructor instead, and passes extraAttributes as is.
        obj.registMemberAttribute(
                context, handler, email_address, mobile_email_address, mobile_email_is_pc, line_id,
                user_name, birthday_year, birthday_month, gender, zipcode, address1,
                address2, address3, prefecture, tel, facebook_id, twitter_id, instagram_id, openchat_id,
                lv_id, lv_token, app_sns_id, app_sns_token, signup_window, extraAttributes);
    }


}

/*
 * Sends app analytics events to the Amplitude SDK through one lazily created client shared by
 * every method. Each public send method builds a JSON property object from benefit, coupon or
 * navigation data and passes it to logEvent after debug logging. The user-id methods keep the last
 * registered manage code in shared preferences, so setUserId runs only when the code changes, and
 * clearing removes that record before unsetting the id. PreferencesManager.context must be set
 * before the first call that creates the client.
 */
package com.lv.imanara.custom.amplitude;

import android.content.Context;
import android.text.TextUtils;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;
import com.dortalor.R;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Amplitude(行動分析SDK)へのイベント送信。
 * 初回の送信時に PreferencesManager.init で渡されたアプリの Context で SDK を初期化する。
 */
public final class AmplitudeUtil {

    /** 最後にユーザーIDとして登録した会員管理コードの保存キー */
    private static final String PREF_REGISTERED_MANAGE_CODE = "PREF_AMPLITUDE_REGISTERED_MANAGE_CODE";

    /**
     * Null until the first event or user-id call; it is only assigned inside the synchronized
     * client().
     */
    private static AmplitudeClient client;

    private AmplitudeUtil() {
    }

    /**
     * synchronized so that concurrent first calls cannot both build and initialize a client.
     */
    private static synchronized AmplitudeClient client() {
        if (client == null) {
            // getApplicationContext gives the process-wide context rather than whatever Context
            // was stored; this throws NullPointerException if PreferencesManager.context is still
            // null.
            Context context = PreferencesManager.context.getApplicationContext();
            // setServerUrl returns the client, which lets the call chain straight into initialize
            // with the API key.
            client = Amplitude.getInstance()
                    .setServerUrl(context.getString(R.string.amplitude_server_url))
                    .initialize(context, context.getString(R.string.amplitude_api_key));
        }
        return client;
    }

    private static void send(String eventName, JSONObject properties) {
        // The properties are printed through the JSON object's toString before the event is sent.
        LogUtil.d("AmplitudeUtil", eventName + " " + properties);
        client().logEvent(eventName, properties);
    }

    private static JSONObject properties(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            // The loop walks key/value pairs: keys sit at even indexes with their values right
            // after. With an odd count the last key is dropped, for example ("a", 1, "b") puts
            // only a=1.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                // null values become JSONObject.NULL so the key is kept, because putting a plain
                // null would remove the key instead.
                json.put((String) keyValues[i], keyValues[i + 1] == null ? JSONObject.NULL : keyValues[i + 1]);
            }
        } catch (JSONException e) {
            LogUtil.e("AmplitudeUtil: " + e.getMessage());
        }
        return json;
    }

    private static JSONObject benefitProperties(BenefitData data) {
        // data must not be null, because its fields are read directly.
        return properties("benefit_id", data.benefitId, "benefit_title", data.benefitTitle,
                "benefit_type", data.benefitType, "category_name", data.categoryName, "shop_id", data.shopId);
    }

    private static JSONObject couponProperties(CommonCoupon coupon) {
        return properties("coupon_id", coupon.commonCouponId, "coupon_title", coupon.commonCouponTitle,
                "coupon_type", coupon.couponType, "exchange_id", coupon.exchangeId);
    }

    /** アプリがフォアグラウンドに移った */
    public static void sendMoveAppForeground(boolean bootFromNotification, String customURLScheme, String contentID, String nextPageURL) {
        send("move_app_foreground", properties("boot_from_notification", bootFromNotification,
                "custom_url_scheme", customURLScheme, "content_id", contentID, "next_page_url", nextPageURL));
    }

    /** 特典一覧(トップ)を表示した */
    public static void sendShowTopPage() {
        // An empty object rather than null, so events without properties take the same send path.
        send("show_top_page", new JSONObject());
    }

    /** 特典の詳細をタップした */
    public static void sendTapContentsDetail(BenefitData data) {
        send("tap_contents_detail", benefitProperties(data));
    }

    /** 特典のWebページをタップした */
    public static void sendTapContentsWebpage(BenefitData data) {
        send("tap_contents_webpage", benefitProperties(data));
    }

    /** クーポン一覧(すべて)を表示した */
    public static void sendShowCouponListAll() {
        send("show_coupon_list_all", new JSONObject());
    }

    /** クーポン一覧(カテゴリ)を表示した */
    public static void sendShowCouponListCategory(String subCategoryName) {
        send("show_coupon_list_category", properties("category_name", subCategoryName));
    }

    /** クーポン詳細を表示した */
    public static void sendShowCouponDetail(CommonCoupon coupon) {
        send("show_coupon_detail", couponProperties(coupon));
    }

    /** クーポンの「使う」をタップした */
    public static void sendTapCouponUse(CommonCoupon coupon) {
        send("tap_coupon_use", couponProperties(coupon));
    }

    /** クーポンを使用した */
    public static void sendDoneCouponUse(CommonCoupon coupon) {
        send("done_coupon_use", couponProperties(coupon));
    }

    /**
     * 会員管理コードが前回登録したものと違えば、SDKのユーザーIDとして登録して覚えておく
     */
    public static void updateManageCodeIfNeeded(String manageCode) {
        // Null or empty codes are ignored, so they never replace an existing user id.
        if (TextUtils.isEmpty(manageCode)) return;
        // If the code matches the stored one, nothing is sent, so repeated calls with one code
        // call setUserId only once.
        if (manageCode.equals(SharedPreferencesUtil.getString(PREF_REGISTERED_MANAGE_CODE))) return;
        client().setUserId(manageCode);
        // The code is stored only after setUserId has been called, so the record holds a code
        // already passed to the SDK.
        SharedPreferencesUtil.setString(PREF_REGISTERED_MANAGE_CODE, manageCode);
    }

    /**
     * 登録済みの会員管理コードを忘れ、SDKのユーザーIDを解除する
     */
    public static void clearRegisteredManageCode() {
        // Removing the stored code first makes the next updateManageCodeIfNeeded register again,
        // even with the same code as before.
        SharedPreferencesUtil.remove(PREF_REGISTERED_MANAGE_CODE);
        client().setUserId(null);
    }
}

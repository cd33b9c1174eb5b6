package com.lv.imanara.core.base.util;

import android.content.Context;
import android.text.TextUtils;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.module.data.ModuleSettingData;

/**
 * アクセス解析(イベント・画面)の送信。トラッキングIDが無ければ送らない
 */
public final class GoogleAnalyticsUtil {

    private static final String TAG = "GoogleAnalytics";

    private GoogleAnalyticsUtil() {
    }

    private static boolean enabled() {
        return !TextUtils.isEmpty(ModuleSettingManager.GOOGLE_ANALYTICS_TRACKING_ID);
    }

    public static void send(Context context, String eventName) {
        send(context, eventName, null);
    }

    public static void send(Context context, String eventName, String label) {
        if (TextUtils.isEmpty(eventName) || !enabled()) return;
        LogUtil.d(TAG, "event " + ModuleSettingManager.GOOGLE_ANALYTICS_TRACKING_ID + " " + eventName.trim()
                + (label != null ? " label=" + label : ""));
    }

    public static void sendScreen(Context context, String screenName) {
        if (TextUtils.isEmpty(screenName) || !enabled()) return;
        LogUtil.d(TAG, "screen " + ModuleSettingManager.GOOGLE_ANALYTICS_TRACKING_ID + " " + screenName);
    }

    /**
     * ga_screen_overwrite_name に key の画面名があればそれを、なければ screenName を送る
     */
    public static void sendIfNeededCustomScreen(Context context, String screenName, String key) {
        ModuleSettingData overwrite = ModuleSettingManager.getInstance().getGaScreenOverWriteName();
        String customName = overwrite != null ? overwrite.getString(key) : null;
        sendScreen(context, TextUtils.isEmpty(customName) ? screenName : customName);
    }
}

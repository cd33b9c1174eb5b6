/*
 * Sends analytics hits (events and screen views) as form-encoded POSTs to the collect URL from
 * string resources, and sends nothing when no tracking ID is configured. Each public send method
 * builds a form through hit(), which adds the tracking ID and a client ID that is created once and
 * kept in SharedPreferences. post() then queues the request. A single-thread executor sends queued
 * requests in submission order, away from the caller's thread, and failures are only logged.
 */
package com.lv.imanara.core.base.util;

import android.content.Context;
import android.text.TextUtils;

import com.dortalor.R;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * アクセス解析(イベント・画面)の送信。トラッキングIDが無ければ送らない
 * 1件ずつ google_analytics_collect_url へ送る (送信順を保つため1本の別スレッドで)
 */
public final class GoogleAnalyticsUtil {

    private static final String TAG = "GoogleAnalytics";

    /** クライアントID: 初回のヒットで作り、以後同じものを送る (インストールIDより先に要るため) */
    public static final String PREF_CLIENT_ID = "GA_CLIENT_ID";

    /**
     * One worker thread, so hits leave in the order they were queued, one at a time.
     */
    private static final Executor SENDER = Executors.newSingleThreadExecutor();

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
        // The event category is always "app"; spaces around the action name are trimmed.
        FormEncodingBuilder hit = hit("event").add("ec", "app").add("ea", eventName.trim());
        // An empty label is still sent; only null leaves out the el field.
        if (label != null) hit.add("el", label);
        post(context, hit);
    }

    public static void sendScreen(Context context, String screenName) {
        if (TextUtils.isEmpty(screenName) || !enabled()) return;
        post(context, hit("screenview").add("cd", screenName));
    }

    /**
     * ga_screen_overwrite_name に key の画面名があればそれを、なければ screenName を送る
     */
    public static void sendIfNeededCustomScreen(Context context, String screenName, String key) {
        // Missing override settings, or a missing or empty entry, fall back to screenName;
        // sendScreen then still checks for emptiness and for the tracking ID.
        ModuleSettingData overwrite = ModuleSettingManager.getInstance().getGaScreenOverWriteName();
        String customName = overwrite != null ? overwrite.getString(key) : null;
        sendScreen(context, TextUtils.isEmpty(customName) ? screenName : customName);
    }

    /** トラッキングID、クライアントID、ヒットの種類 */
    private static FormEncodingBuilder hit(String type) {
        // The first hit creates and stores a random UUID; later hits read it back, so hits reuse
        // the same cid.
        String clientId = SharedPreferencesUtil.getString(PREF_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            SharedPreferencesUtil.setString(PREF_CLIENT_ID, clientId);
        }
        return new FormEncodingBuilder().add("v", "1")
                .add("tid", ModuleSettingManager.GOOGLE_ANALYTICS_TRACKING_ID)
                .add("cid", clientId)
                .add("t", type);
    }

    private static void post(Context context, FormEncodingBuilder hit) {
        // The request, including the resource lookup, is built on the calling thread; only the
        // network call runs on the executor.
        final Request request = new Request.Builder().url(context.getString(R.string.google_analytics_collect_url))
                .post(hit.build()).build();
        SENDER.execute(() -> {
            try {
                Response response = new OkHttpClient().newCall(request).execute();
                if (!response.isSuccessful()) {
                    // Reading the body for the log consumes it; the close below still releases the
                    // response.
                    LogUtil.e(TAG, "hit refused: " + response.code() + " " + response.body().string());
                }
                response.body().close();
            } catch (Exception e) {
                // Exceptions are logged and swallowed, so one failed hit does not stop later
                // queued hits.
                LogUtil.e(TAG, "hit not sent: " + e);
            }
        });
    }
}

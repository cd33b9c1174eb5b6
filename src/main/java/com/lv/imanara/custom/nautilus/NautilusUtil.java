/*
 * Thin wrapper over the Nautilus messaging SDK. initialize passes the application, its app key
 * from resources, and the application again as the two listener arguments; activate enables the
 * SDK and logs the result it reports.
 */
package com.lv.imanara.custom.nautilus;

import com.dortalor.R;
import com.lv.imanara.core.base.logic.MAApplication;
import com.lv.imanara.core.base.util.LogUtil;
import com.seldedex.ma2.messaging.NautilusMessaging;

/**
 * プッシュ/アプリ内メッセージSDK(Nautilus)の初期化と有効化
 */
public final class NautilusUtil {

    private NautilusUtil() {
    }

    /**
     * SDKを初期化する。結果はアプリ(NautilusGlobalEventListener)に通知される
     */
    public static void initialize(MAApplication app) {
        NautilusMessaging.initialize(app, app.getString(R.string.nautilus_app_key), app, app);
    }

    /**
     * 初期化に成功した後、SDKを有効化する
     */
    public static void activate(MAApplication app) {
        // The boolean result is only logged, and a false return doesn't stop the caller.
        boolean active = NautilusMessaging.activate(app);
        LogUtil.d("NautilusUtil#activate: " + active);
    }
}

/*
 * Stand-in for the push-messaging SDK (Nautilus, com.seldedex.ma2.*), which cannot be had here.
 * Written from the app's callers only (MAApplication, NautilusUtil). There is no messaging server:
 * initialize() checks its keys and reports to the global listener, activate() marks the SDK active,
 * and an in-app message reaches the app only through deliverInAppMessage(). The push token is
 * this install's own id, issued at the first activation and kept in the SDK's preferences.
 */
package com.seldedex.ma2.messaging;

import android.content.Context;

import com.seldedex.ma2.core.NautilusGlobalEventListener;

import java.net.URL;
import java.util.UUID;

public class NautilusMessaging {

    private static NautilusMessagingEventListener sEventListener;
    private static NautilusTransactionListener sTransactionListener;
    private static boolean sInitialized;
    private static boolean sActive;
    private static final String PREFS = "nautilus_messaging";
    private static final String KEY_TOKEN = "push_token";

    private NautilusMessaging() {
    }

    public static void setEventListener(NautilusMessagingEventListener listener) {
        sEventListener = listener;
    }

    /**
     * 初期化。キーが揃っていれば onNautilusInitialized、無ければ onNautilusInitializeFailed を返す。
     */
    public static void initialize(Context context, String appKey, NautilusGlobalEventListener globalListener,
                                  NautilusTransactionListener transactionListener) {
        sTransactionListener = transactionListener;
        sInitialized = context != null && appKey != null && !appKey.isEmpty();
        if (globalListener == null) {
            return;
        }
        if (sInitialized) {
            globalListener.onNautilusInitialized();
        } else {
            globalListener.onNautilusInitializeFailed();
        }
    }

    /**
     * 初期化済みなら有効化する。
     */
    public static boolean activate(Context context) {
        sActive = sInitialized;
        if (sActive && getPushToken(context) == null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(KEY_TOKEN, UUID.randomUUID().toString()).apply();
        }
        return sActive;
    }

    /**
     * この端末のプッシュトークン。有効化されるまでは null。
     */
    public static String getPushToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
    }

    /**
     * アプリ内メッセージを受け取った時の流れ (表示前 → 表示後 → 遷移 or URL → 閉じる)。
     * 有効化前は何もしない。
     */
    public static void deliverInAppMessage(Integer messageId, String transition, URL url) {
        NautilusMessagingEventListener l = sEventListener;
        if (!sActive || l == null) {
            return;
        }
        l.beforeDisplayInAppMessage(messageId);
        l.afterDisplayInAppMessage(messageId);
        if (transition != null) {
            l.invokeInAppTransition(transition);
        }
        if (url != null && sTransactionListener != null && sTransactionListener.isAppHandlingTransactUrl(url)) {
            sTransactionListener.transactUrl(url);
        }
        l.beforeCloseInAppMessage(messageId);
        l.afterCloseInAppMessage(messageId);
    }
}

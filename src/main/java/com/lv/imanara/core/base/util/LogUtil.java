/*
 * Forwards log messages to android.util.Log under a given or default tag, checking the debug flags
 * on each call.
 */
package com.lv.imanara.core.base.util;

import android.util.Log;

import com.lv.imanara.core.base.manager.CoreSettingManager;

/**
 * android.util.Log の薄いラッパー。CoreSettingManager.LOG か DEBUG が true の時だけ出力する。
 */
public final class LogUtil {

    private static final String TAG = "imanara";

    private LogUtil() {}

    private static boolean enabled() {
        // Read on every call, so changing either flag at runtime takes effect from the next
        // message.
        return CoreSettingManager.LOG || CoreSettingManager.DEBUG;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        if (enabled()) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled()) Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        // i, v and w have no tag overload and always use the default tag.
        if (enabled()) Log.i(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        if (enabled()) Log.v(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        if (enabled()) Log.w(TAG, String.valueOf(msg));
    }
}

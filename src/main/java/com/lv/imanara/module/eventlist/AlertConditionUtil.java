/*
 * Stores one boolean per collection category name in shared preferences, under the key prefix plus
 * the name, recording whether alerts for that category are on.
 */
package com.lv.imanara.module.eventlist;

import com.lv.imanara.core.base.util.SharedPreferencesUtil;

/**
 * 収集日カレンダーの通知設定 (どの分別種別を通知するか) の保存
 */
public final class AlertConditionUtil {

    private static final String PREF_ALERT_EVENT_PREFIX = "PREF_GARBAGE_CALENDAR_ALERT_EVENT_";

    private AlertConditionUtil() {
    }

    /**
     * 種別の通知設定を更新し、更新後の状態を返す
     */
    public static boolean updateAlertEventIds(String categoryName, boolean enable) {
        SharedPreferencesUtil.setBoolean(PREF_ALERT_EVENT_PREFIX + categoryName, enable);
        // Reads the stored value back instead of returning enable, so the result is whatever the
        // preference now holds.
        return isAlertEnabled(categoryName);
    }

    public static boolean isAlertEnabled(String categoryName) {
        return SharedPreferencesUtil.getBoolean(PREF_ALERT_EVENT_PREFIX + categoryName);
    }
}

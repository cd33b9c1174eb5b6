/*
 * Computes the time left until a Tokyo-time deadline and formats a duration as hours, minutes and
 * seconds.
 */
package com.lv.imanara.core.base.util;

import java.util.Date;
import java.util.Locale;

/**
 * 残り時間の計算と表示
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    /**
     * 現在から指定日時(JST yyyyMMddHHmm)までのミリ秒。過ぎていれば負
     */
    public static long getRemainTimeMillis(String yyyyMMddHHmm) {
        Date date = MADateTimeUtil.convertFromJSTyyyyMMddHHmm(yyyyMMddHHmm);
        // Unparsable or empty input gives 0, the same as a deadline reached right now.
        if (date == null) return 0;
        return date.getTime() - System.currentTimeMillis();
    }

    /**
     * 残り時間を「HH:mm:ss」で返す
     */
    public static String getLimitTimeOut(long millisUntilFinished) {
        // Negative input is clamped to zero, and hours are not wrapped, so 90061000 ms gives
        // "25:01:01".
        long totalSeconds = Math.max(0, millisUntilFinished) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        return String.format(Locale.JAPAN, "%02d:%02d:%02d", hours, minutes, seconds);
    }
}

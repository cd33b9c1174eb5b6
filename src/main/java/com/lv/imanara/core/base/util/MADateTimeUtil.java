/*
 * Converts between server date-time strings and Joda DateTime or Date values, always in the
 * Asia/Tokyo zone. Each conversion goes through parse() or print(), which build a JST formatter
 * from a pattern. Input text is therefore read as Tokyo local time, and output shows the instant
 * in Tokyo local time. The comparison helpers check a value against the current instant and treat
 * null as neither future nor past.
 */
package com.lv.imanara.core.base.util;

import android.text.TextUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.Date;

/**
 * サーバーの日時文字列 (JST) と DateTime / Date の変換。
 * null・空・解析できない文字列は null を返す。
 */
public final class MADateTimeUtil {

    /**
     * Shared by every formatter and by nowJSTDateTime, so results do not depend on the device time
     * zone.
     */
    public static final DateTimeZone DATE_TIME_ZONE_JST = DateTimeZone.forID("Asia/Tokyo");

    private MADateTimeUtil() {}

    /**
     * Builds a new formatter per call; withZone sets the zone used for both parsing and printing.
     */
    private static DateTimeFormatter format(String pattern) {
        return DateTimeFormat.forPattern(pattern).withZone(DATE_TIME_ZONE_JST);
    }

    private static DateTime parse(String pattern, String text) {
        if (TextUtils.isEmpty(text)) return null;
        try {
            // Text that does not match the pattern, or that names an impossible field value,
            // throws IllegalArgumentException, which is logged and mapped to null.
            return format(pattern).parseDateTime(text);
        } catch (IllegalArgumentException e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    private static String print(String pattern, DateTime dateTime) {
        // The formatter shifts the instant to UTC+9 before printing, so an instant at 00:30 UTC
        // prints with HH:mm as 09:30.
        return dateTime == null ? null : format(pattern).print(dateTime);
    }

    public static DateTime nowJSTDateTime() {
        return DateTime.now(DATE_TIME_ZONE_JST);
    }

    public static DateTime convertFromJSTyyyyMMddHHmmss(String text) {
        return parse("yyyyMMddHHmmss", text);
    }

    public static Date convertFromJSTyyyyMMddHHmm(String text) {
        DateTime dateTime = parse("yyyyMMddHHmm", text);
        return dateTime == null ? null : dateTime.toDate();
    }

    public static DateTime convertFromJSTyyyyMMdd(String text) {
        return parse("yyyyMMdd", text);
    }

    public static boolean isFutureDateTime(Date date) {
        return date != null && date.getTime() > System.currentTimeMillis();
    }

    public static boolean isFutureDateTime(DateTime dateTime) {
        return dateTime != null && dateTime.isAfterNow();
    }

    public static boolean isPastDateTime(DateTime dateTime) {
        return dateTime != null && dateTime.isBeforeNow();
    }

    public static String convertToJSTyyyyMMddHHmmss(DateTime dateTime) {
        return print("yyyyMMddHHmmss", dateTime);
    }

    public static String convertToJSTyyyyMMdd(DateTime dateTime) {
        return print("yyyyMMdd", dateTime);
    }

    public static String convertToJSTPresentationDateTimeString(DateTime dateTime) {
        return print("yyyy/MM/dd HH:mm", dateTime);
    }

    public static String convertToJSTPresentationDateString(DateTime dateTime) {
        return print("yyyy/MM/dd", dateTime);
    }

    public static String convertToJSTyyyy年MM月dd日HH時mm分(DateTime dateTime) {
        return print("yyyy年MM月dd日HH時mm分", dateTime);
    }

    public static String nowJSTSaintMarcTimeFormat() {
        return print("yyyy/MM/dd HH:mm:ss", nowJSTDateTime());
    }
}

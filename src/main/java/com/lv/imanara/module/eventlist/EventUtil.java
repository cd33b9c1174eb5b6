/*
 * Static helpers shared by the event list and calendar screens. Two regexes pull the first
 * non-image link, the text without links, and an image file id out of an event description. Other
 * helpers convert feed date strings to JST DateTime, format dates for display with Japanese
 * weekdays, and look up drawables by name through reflection. They also open the device's calendar
 * insert screen or a map search, logging instead of throwing when no app handles the intent.
 */
package com.lv.imanara.module.eventlist;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.googleapi.entity.Item;
import com.lv.imanara.core.module.data.ModuleSettingListItem;
import com.dortalor.R;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.ISODateTimeFormat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * イベント一覧・カレンダーの共通処理
 * (イベントの説明文からのリンク/画像の取り出し、日時の変換と表示用文字列、端末のカレンダー・地図の呼び出し)
 */
public final class EventUtil {

    /**
     * Matches http or https followed by ASCII URL characters; a match stops at whitespace or at
     * any character outside the class, such as Japanese text or a double quote.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("https?://[\\w!?/+\\-_~=;.,*&@#$%()'\\[\\]:]+");
    /** 説明文に貼られた Google ドライブの画像リンクのファイルID */
    private static final Pattern IMAGE_FILE_ID_PATTERN =
            Pattern.compile("https?://drive\\.google\\.com/(?:file/d/|open\\?id=|uc\\?id=)([\\w-]+)[^\\s]*");

    private EventUtil() {
    }

    /**
     * 分別種別のアイコン。種別名が一致するカテゴリのIDと同名の drawable。無ければ null
     */
    public static Integer getIconResource(ArrayList<ModuleSettingListItem> categories, String itemName) {
        // Returns null rather than 0, so callers can test for a missing icon.
        if (categories == null || itemName == null) {
            return null;
        }
        for (ModuleSettingListItem category : categories) {
            if (itemName.equals(category.getName())) {
                // The matching category's id is used as a drawable field name; a name with no
                // drawable gives 0, which is turned into null.
                int id = getId(category.getId(), R.drawable.class);
                return id == 0 ? null : id;
            }
        }
        return null;
    }

    /**
     * R クラスのフィールド名からリソースIDを得る。無ければ 0
     */
    public static int getId(String resourceName, Class<?> resClass) {
        try {
            // Looks up a public static field; any failure, including a null name or a field that
            // is not an int, logs and returns 0.
            Field field = resClass.getField(resourceName);
            return field.getInt(null);
        } catch (Exception e) {
            LogUtil.e("EventUtil getId not found: " + resourceName);
            return 0;
        }
    }

    /**
     * 説明文の中の最初のリンク (画像リンクを除く)。無ければ空文字
     */
    public static String extractLinkFromDescription(String description) {
        if (description == null) {
            return "";
        }
        Matcher m = URL_PATTERN.matcher(description);
        // A URL that fully matches the image link pattern is skipped. For text holding a drive
        // file link followed by another URL, the second URL is returned.
        while (m.find()) {
            if (!IMAGE_FILE_ID_PATTERN.matcher(m.group()).matches()) {
                return m.group();
            }
        }
        return "";
    }

    /**
     * 説明文からリンクを取り除いた本文
     */
    public static String removeLinkFromDescription(String description) {
        if (description == null) {
            return "";
        }
        // Removes every URL match, image links included, then trims whitespace at both ends;
        // spaces between the remaining words are kept.
        return URL_PATTERN.matcher(description).replaceAll("").trim();
    }

    /**
     * 説明文に貼られた画像 (Google ドライブ) のファイルID。無ければ null
     */
    public static String extractImageFileId(Item item) {
        if (item == null || item.description == null) {
            return null;
        }
        Matcher m = IMAGE_FILE_ID_PATTERN.matcher(item.description);
        // The first image link wins; group 1 is the id made of letters, digits, underscore and
        // hyphen.
        return m.find() ? m.group(1) : null;
    }

    /**
     * 端末のカレンダーアプリにイベントを登録する画面を開く
     */
    public static void addEventToCalendar(Context context, Item item) {
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, item.summary)
                .putExtra(CalendarContract.Events.DESCRIPTION, removeLinkFromDescription(item.description))
                .putExtra(CalendarContract.Events.EVENT_LOCATION, item.location);
        if (item.start != null) {
            // An item counts as all-day when its start has no dateTime; start.date is then parsed
            // instead.
            boolean allDay = item.start.dateTime == null;
            DateTime begin = allDay ? toDateFromyyyyMMddString(item.start.date) : toDateFromRFC3339String(item.start.dateTime);
            if (begin != null) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin.getMillis());
            }
            // The all-day flag is set even when the start could not be parsed.
            intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, allDay);
        }
        if (item.end != null) {
            // The end uses dateTime when present and otherwise the date, passed on as given in the
            // feed.
            DateTime end = item.end.dateTime != null ? toDateFromRFC3339String(item.end.dateTime) : toDateFromyyyyMMddString(item.end.date);
            if (end != null) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end.getMillis());
            }
        }
        startActivity(context, intent);
    }

    /**
     * 場所を地図アプリで検索する
     */
    public static void searchLocation(Context context, String location) {
        // geo:0,0 with a q query asks a map app to search the text; a null location searches an
        // empty string.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(location == null ? "" : location)));
        startActivity(context, intent);
    }

    /**
     * Catches ActivityNotFoundException, so a device without a calendar or map app only logs the
     * intent.
     */
    private static void startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("EventUtil no activity for " + intent);
        }
    }

    /**
     * RFC3339 の日時 (例: 2024-05-03T10:00:00+09:00) を JST の DateTime に。解析できなければ null
     */
    public static DateTime toDateFromRFC3339String(String text) {
        if (text == null) {
            return null;
        }
        try {
            // The parser accepts ISO forms with an offset and converts the instant to JST, so
            // 01:00Z becomes 10:00 JST. Malformed text throws IllegalArgumentException, which
            // gives null.
            return ISODateTimeFormat.dateTimeParser().withZone(MADateTimeUtil.DATE_TIME_ZONE_JST).parseDateTime(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 終日イベントの日付 (yyyy-MM-dd または yyyyMMdd) を JST のその日の 0:00 に。解析できなければ null
     */
    public static DateTime toDateFromyyyyMMddString(String text) {
        if (text == null) {
            return null;
        }
        // Hyphens are dropped so both date forms reach the same yyyyMMdd parser.
        return MADateTimeUtil.convertFromJSTyyyyMMdd(text.replace("-", ""));
    }

    /**
     * 一覧の短い日付 (例: 5/3(金))
     */
    public static String toShortStringForPresentation(DateTime dateTime) {
        // Locale.JAPAN makes E print the one-character Japanese weekday.
        return DateTimeFormat.forPattern("M/d(E)").withLocale(Locale.JAPAN).print(dateTime);
    }

    /**
     * 期間の表示。終日なら日付のみ、時刻付きなら日付と時刻。
     * 開始と同じ日の終わりは、時刻付きなら時刻のみ、終日なら空文字
     */
    public static String toStringForPresentation(DateTime dateTime, boolean allDay, boolean sameDayAsStart) {
        if (sameDayAsStart) {
            // A timed end on the start's day prints only the time: an event from 10:00 to 12:00 on
            // one day shows 12:00 for its end.
            return allDay ? "" : DateTimeFormat.forPattern("HH:mm").print(dateTime);
        }
        String pattern = allDay ? "yyyy/MM/dd(E)" : "yyyy/MM/dd(E) HH:mm";
        return DateTimeFormat.forPattern(pattern).withLocale(Locale.JAPAN).print(dateTime);
    }
}

/*
 * Background job that posts at most one notification for today and one for tomorrow, each listing
 * only the categories the user enabled. It reads the selected district, loads its events on the
 * worker thread, converts them with CalendarActivity.toDailyItems, and looks up the JST keys for
 * today and tomorrow. Tapping a notification restarts the app at OpeningActivity with a bundle
 * holding the message, a command to open the calendar and a flag naming which alert it was.
 */
package com.lv.imanara.module.eventlist;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dortalor.R;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.util.FCMUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.googleapi.entity.Item;
import com.lv.imanara.module.basic.OpeningActivity;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 収集日カレンダーの通知 (1日1回、WorkerManager.enqueueCalendarAlertWorker で登録)
 * 選択中の地区のカレンダーを読み、通知設定 (AlertConditionUtil) で選ばれた種別が今日・明日にあれば通知する。
 * 通知から起動すると FCMUtil.initFCMMessage が通知を消し、カレンダーを開くコマンドを渡す
 */
public class CalendarAlertWorker extends Worker {

    public CalendarAlertWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        String calendarId = CalendarActivity.getSelectedCalendarId();
        if (calendarId == null) {
            // Having no district configured is not an error, so the job reports success without
            // notifying.
            return Result.success();
        }
        ArrayList<Item> items = EventListFragment.loadEvents(context, calendarId);
        if (items == null) {
            LogUtil.d("CalendarAlertWorker: calendar feed not read");
            // A failed download returns retry, so WorkManager runs the job again later instead of
            // marking it done with nothing sent.
            return Result.retry();
        }
        HashMap<String, ArrayList<String>> days = CalendarActivity.toDailyItems(items);
        DateTime today = MADateTimeUtil.nowJSTDateTime();
        // Today and tomorrow use different notification ids, so both can be shown at once, and
        // each replaces only its own earlier notification.
        notifyChosen(context, days.get(MADateTimeUtil.convertToJSTyyyyMMdd(today)),
                22222, "is_today_calendar_alert", R.string.modules_calendar_alert_today);
        notifyChosen(context, days.get(MADateTimeUtil.convertToJSTyyyyMMdd(today.plusDays(1))),
                33333, "is_tomorrow_calendar_alert", R.string.modules_calendar_alert_tomorrow);
        return Result.success();
    }

    /**
     * その日の種別のうち通知設定で選ばれたものを1件の通知にする (ID と flag は FCMUtil.initFCMMessage が消すもの)
     */
    private static void notifyChosen(Context context, ArrayList<String> names, int id, String flag, int textId) {
        // If the day has no entry (null) or none of its names is enabled, chosen stays empty and
        // nothing is posted.
        ArrayList<String> chosen = new ArrayList<>();
        if (names != null) {
            for (String name : names) {
                if (AlertConditionUtil.isAlertEnabled(name)) {
                    chosen.add(name);
                }
            }
        }
        if (chosen.isEmpty()) {
            return;
        }
        // The chosen names are joined with a middle dot and inserted into the today or tomorrow
        // text resource.
        String message = context.getString(textId, TextUtils.join("・", chosen));
        Bundle bundle = new Bundle();
        bundle.putBoolean(flag, true);
        bundle.putString(FCMUtil.MAIN_CONTENT, message);
        bundle.putString(FCMUtil.FCM_COMMAND, Logic.COMMAND_TRANS_CALENDAR);
        // アプリを起動し直し、起動画面から最初のタブがコマンドを受け取る
        Intent intent = new Intent(context, OpeningActivity.class)
                .putExtra(FCMUtil.INTENT_KEY, bundle)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The notification id is also the PendingIntent request code, which keeps the today and
        // tomorrow intents apart. FLAG_UPDATE_CURRENT puts the new extras into an existing intent
        // with the same code, and FLAG_IMMUTABLE stops other apps from changing it.
        PendingIntent tap = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted on the default channel, whose id is read from resources.
        manager.notify(id, new NotificationCompat.Builder(context, context.getString(R.string.default_notification_channel_id))
                .setSmallIcon(R.drawable.ico_notice)
                .setContentTitle(context.getString(R.string.modules_calendar_title))
                .setContentText(message)
                .setContentIntent(tap)
                .build());
    }
}

/*
 * Registers the app's default notification channel, taking its ID and name from string resources.
 */
package com.lv.imanara.core.base.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.dortalor.R;

/**
 * 通知チャンネルの作成
 */
public final class NotificationHelper {

    private NotificationHelper() {
    }

    /**
     * アプリ既定の通知チャンネルを作成する(同じIDで何度呼んでもよい)
     */
    public static void createDefaultNotificationChannel(Context context) {
        // Notification channels exist only from API 26 (O); earlier versions need none, so nothing
        // happens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(
                context.getString(R.string.default_notification_channel_id),
                context.getString(R.string.default_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose ID already exists keeps the user's settings for it, so this may
        // run at every start.
        manager.createNotificationChannel(channel);
    }
}

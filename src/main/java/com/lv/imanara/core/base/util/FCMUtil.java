/*
 * Handles FCM launches and Play Services checks. initFCMMessage reads the bundle an FCM
 * notification puts in the launching Intent, cancels one of three fixed notification IDs chosen by
 * the bundle's flags, and stores the command string in MAApplication.
 */
package com.lv.imanara.core.base.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lv.imanara.core.base.logic.MAApplication;

public class FCMUtil {

	/**
	 * Intent extra key under which the notification's data bundle is expected.
	 */
	public static final String INTENT_KEY = "this_is_FCM_key";
	public static final String MAIN_CONTENT = "message";
	public static final String FCM_COMMAND = "cmd_trans";

	/**
	 * GooglePlayServicesの利用可否を問い合わせます．
	 *
	 * @param context Context
	 * @return true：利用可能 false：利用不可
	 */
	public static boolean isGooglePlayServicesAvailable(Context context) {

		boolean flag = false;
		try {
			// Any Throwable from the availability check leaves flag false, so the method reports
			// unavailable.
			flag = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
		} catch (Throwable e) {

		}
		return flag;
	}

	/**
	 * FCM通知から起動された場合、通知を消してコマンドをアプリに保持する
	 */
	public static void initFCMMessage(Activity activity) {

		LogUtil.e("FCMメッセージの中身を取得する");

		// A missing bundle means the launch did not come from FCM, so nothing is cancelled or
		// stored.
		Bundle bundle = activity.getIntent().getBundleExtra(FCMUtil.INTENT_KEY);

		// FCMからでない場合
		if (bundle == null) {
			return;
		}

		// 通知メッセージをキャンセルする
		if (bundle.getBoolean("is_today_calendar_alert")) {

			NotificationManager notifManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			// Which notification ID is cancelled depends on the bundle's boolean flags; a bundle
			// with neither flag falls through to the third ID.
			notifManager.cancel(22222);

		} else if (bundle.getBoolean("is_tomorrow_calendar_alert")) {

			NotificationManager notifManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			notifManager.cancel(33333);
		}else {

			NotificationManager notifManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			notifManager.cancel(11111);
		}

		// メッセージを取得
		String message = bundle.getString(MAIN_CONTENT);
		// The command is read before the null check on message, but it is stored only when message
		// is non-null; a null command can still be stored.
		String command = bundle.getString(FCM_COMMAND);

		LogUtil.d("initFCMMessage message: " + message);
		LogUtil.d("initFCMMessage command: " + command);

		// メッセージが無い場合は何もしない
		if (message == null) {
			return;
		}

		// Assumes the application context is MAApplication; otherwise this cast throws.
		MAApplication mApp = (MAApplication)activity.getApplicationContext();
		mApp.setFcmCommand(command);
	}

}

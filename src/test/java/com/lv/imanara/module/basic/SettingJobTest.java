/*
 * Opens the settings screen for a signed-in member and reads the 32-hex-digit ID its page shows.
 * It then refreshes the ID through the confirm dialog and reopens the screen to find a different
 * one. It also checks that OK in the notification settings dialog sends the app-details settings
 * intent for this package, and that the legal-notices link opens the licences screen. Each dialog
 * is picked up as the latest one shown, so the steps must run in this order.
 */
package com.lv.imanara.module.basic;

import static com.lv.imanara.module.basic.PageActionsJobTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dortalor.R;
import com.dortalor.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * the settings screen shows the member's ID; "refresh ID" makes a new one after the
 * confirmation, which the screen then shows; the notification settings dialog opens the OS page
 * of the app; the licences open their screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {

    @Test
    public void theIdIsRefreshedAndTheSettingsLinksWork() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("4900000000108", "101010");
        Activity setting = host.open("method=transSetting");
        assertEquals(SettingActivity.class, setting.getClass());
        String before = shownId(setting);

        // The refresh first asks for confirmation, pressing OK starts it, and settling waits for
        // the result dialog.
        host.open("method=refreshImanaraID");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(500, 10000);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("IDを再発行しました。", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The old screen is finished and the app settled before reopening, so the ID is read from
        // a newly opened settings screen.
        setting.finish();
        host.settle(500, 10000);
        String after = shownId(host.open("method=transSetting"));
        // Only a difference is checked, because the new ID's value cannot be known in advance.
        assertFalse(before.equals(after));

        host.open("method=showPushSettingDialog");
        AlertDialog push = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("通知設定の変更はお使いの端末の設定アプリより行ってください。", ((TextView) push.findViewById(android.R.id.message)).getText().toString());
        // Emptied so the intent read after OK is the one the dialog sent.
        while (shadowOf(host.current()).getNextStartedActivity() != null) {
            // what was sent before
        }
        push.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog button's click handling is posted to the main looper; idling runs it before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent os = shadowOf(host.current()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", os.getAction());
        // The data URI names this app through the settings activity's package name.
        assertEquals("package:" + setting.getPackageName(), os.getDataString());

        host.open("method=showLegalNotices");
        assertEquals(LicensesActivity.class, host.current().getClass());
    }

    /**
     * Takes the ID from the HTML last loaded with a base URL, and fails the test unless 32
     * lowercase hex digits follow "ID: ".
     */
    private static String shownId(Activity setting) {
        WebView web = setting.findViewById(R.id.topWebView);
        Matcher m = Pattern.compile("ID: ([0-9a-f]{32})").matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue(m.find());
        return m.group(1);
    }
}

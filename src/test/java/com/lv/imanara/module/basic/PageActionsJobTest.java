/*
 * Follows one screen's page links through the app's Dispatcher and checks what each does: an
 * outgoing dial or mail intent, a notice dialog, a raised window brightness, and a return to the
 * top screen. The shared send helper, which other job tests also use, empties earlier started
 * activities, dispatches a page link as if the WebView had followed it, captures the next intent
 * the current activity started, and then lets the app settle. host.open is used instead where the
 * link changes the screen or shows a dialog rather than sending an intent.
 */
package com.lv.imanara.module.basic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.dortalor.start.AppHost;
import com.lv.imanara.core.base.logic.Dispatcher;
import com.lv.imanara.core.base.logic.MAActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * page links of a screen dial a number, compose a mail, show a notice, brighten the screen
 * and close the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PageActionsJobTest {

    @Test
    public void pageLinksDialMailNoticeBrightenAndClose() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("4900000000108", "101010");
        // transMultipurpose2 opens the screen whose content resolver and window the brightness
        // step later uses.
        Activity page = host.open("method=transMultipurpose2");

        Intent dial = send(host, "method=callTelephone&PARAM_KEY_TEL=03-0000-1001");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number goes into a tel: URI exactly as given, hyphens included.
        assertEquals("tel:03-0000-1001", dial.getDataString());

        Intent mail = send(host, "method=sendMail&PARAM_KEY_MAIL_ADDRESS=info%40example.com&PARAM_KEY_MAIL_TITLE=%E5%95%8F%E3%81%84%E5%90%88%E3%82%8F%E3%81%9B&PARAM_KEY_MAIL_TEXT=body");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The percent-encoded address arrives decoded, as a one-element EXTRA_EMAIL array.
        assertArrayEquals(new String[]{"info@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("問い合わせ", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        host.open("method=showNoticeDialog&PARAM_KEY_NOTICE_TITLE=%E3%81%8A%E7%9F%A5%E3%82%89%E3%81%9B&PARAM_KEY_NOTICE_MESSAGE=%E6%9C%AC%E6%97%A5%E4%BC%91%E6%A5%AD");
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(((android.widget.TextView) notice.findViewById(android.R.id.message)).getText().toString().contains("本日休業"));
        notice.dismiss();

        // Sets the system brightness to a known starting level, so the result read from the
        // window's own screenBrightness is the same on every run.
        Settings.System.putString(page.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, "64");
        host.open("method=brightnessIncrease");
        assertEquals(0.95f, page.getWindow().getAttributes().screenBrightness, 0.001f);

        host.open("method=closeScreen");
        // After closeScreen the top screen is the current activity again.
        assertEquals(TopActivity.class, host.current().getClass());
    }

    /** Follows a page link and returns the intent it sends out of the app. */
    public static Intent send(AppHost host, String query) throws InterruptedException {
        // Empties the queue of intents started earlier, so the one read after the dispatch belongs
        // to this link alone.
        while (shadowOf(host.current()).getNextStartedActivity() != null) {
            // what was sent before
        }
        // The base URL only carries the query; the current activity is cast to MAActivity, so send
        // works only while such a screen is on top.
        Dispatcher.dispatch((MAActivity) host.current(), "https://appassets.androidplatform.net/html/page.html?" + query);
        // Read before settling, so an intent started later cannot take its place; it is null when
        // the link started nothing.
        Intent sent = shadowOf(host.current()).getNextStartedActivity();
        // Lets the app's pending work finish before the caller's next step.
        host.settle(500, 10000);
        return sent;
    }
}

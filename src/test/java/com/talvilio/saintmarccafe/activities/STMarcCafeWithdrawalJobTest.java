/*
 * Tests the withdrawal page command: each test starts a member with AppHost, opens the command,
 * answers its dialogs with press and reads them with message. The result is checked on screen and
 * in the card stored by STMarcCafeManager. A second AppHost started afterwards shows whether the
 * withdrawal lasts across launches.
 */
package com.talvilio.saintmarccafe.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dortalor.R;
import com.dortalor.start.AppHost;
import com.lv.imanara.module.basic.TopActivity;
import com.talvilio.saintmarccafe.util.STMarcCafeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * the page command withdrawal asks twice, then has the server cancel the membership; the
 * app forgets the card and from then on starts on the withdrawal screen.
 */
@RunWith(RobolectricTestRunner.class)
public class STMarcCafeWithdrawalJobTest {

    private static void press(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(which).performClick();
        // Idling lets the dialog the click opens become the latest one, since nothing settles
        // between the two presses that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void confirmedWithdrawalLocksTheAppOnTheWithdrawalScreen() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("4900000000191", "191919");

        // Cancel on the first question leaves the member as they were
        host.open("method=withdrawal");
        assertEquals(host.current().getString(R.string.stmarccafe_withdrawal_message1), message());
        // A negative answer to the first question gives no second question; the member stays on
        // TopActivity and keeps the card.
        press(DialogInterface.BUTTON_NEGATIVE);
        host.settle(500, 5000);
        assertEquals(TopActivity.class, host.current().getClass());
        assertTrue(STMarcCafeManager.getInstance().hasCardInfo());

        host.open("method=withdrawal");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(host.current().getString(R.string.stmarccafe_withdrawal_message2), message());
        // The second positive answer sends the request; the settle waits for the server before the
        // screen is checked.
        press(DialogInterface.BUTTON_POSITIVE);
        host.settle(1000, 30000);
        assertEquals(STMarcCafeWithdrawalActivity.class, host.current().getClass());
        assertFalse(STMarcCafeManager.getInstance().hasCardInfo());

        // A fresh host started with a plain launch intent and no member setup still lands on the
        // withdrawal screen, so the state outlived the first session.
        AppHost later = new AppHost();
        later.start(AppHost.launchIntent(null));
        later.settle(1000, 30000);
        assertEquals(STMarcCafeWithdrawalActivity.class, later.current().getClass());
    }

    @Test
    public void withdrawalTheServerRefusesShowsTheErrorAndKeepsTheCard() throws Exception {
        AppHost host = new AppHost();
        // a card number the server does not know
        host.startAsMember("4900000000993", "999999");
        host.open("method=withdrawal");
        // Both questions are answered yes; the server then refuses this card, so the error message
        // shows while TopActivity stays and the card is kept.
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        host.settle(1000, 30000);
        assertEquals(host.current().getString(R.string.stmarccafe_withdrawal_error), message());
        assertEquals(TopActivity.class, host.current().getClass());
        assertTrue(STMarcCafeManager.getInstance().hasCardInfo());
    }
}

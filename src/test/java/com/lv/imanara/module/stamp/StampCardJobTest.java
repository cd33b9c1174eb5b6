package com.lv.imanara.module.stamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dortalor.R;
import com.dortalor.start.AppHost;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.module.codereader.CodeScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/**
 * the stamp card from a page link; stamps come from check-ins at the shop's QR code, and a
 * full card is exchanged for its prize, whose coupon the app then opens. An exchange before the
 * card is full is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class StampCardJobTest {

    @Test
    public void stampsFillTheCardAndTheFullCardIsExchangedForItsPrize() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("4900000000108", "101010");
        // a link naming a card that has ended: the first current card is shown and remembered
        Activity card = host.open("method=transStampCard&PARAM_KEY_STAMPCARD_ID=3");
        // The link names card 3, which has ended, so the screen falls back to the first current
        // card, an empty one needing five stamps.
        assertEquals(StampCardActivity.class, card.getClass());
        assertTrue(host.describe(), host.describe().contains("/ 5個 (あと5個)"));
        // Only the fallback card's id is stored, not the 3 from the link, so a later start of the
        // screen shows card 1.
        assertEquals("1", SharedPreferencesUtil.getString("STAMP_CARD_CURRENT_SELECTED_ID", null));
        assertTrue(host.describe().contains("ドリンク1杯無料"));

        // not full yet: the server gives nothing and the app says so
        exchange(host);
        // An exchange on a card that is not full is refused, and no prize coupon opens.
        assertTrue(dialogText(), dialogText().contains("交換できませんでした。"));
        ShadowDialog.getLatestDialog().dismiss();

        // 2 + 2 + 1 = 5 stamps fill the five-stamp card exactly, so the card is full only after
        // the last check-in.
        checkIn(host, "CP1003");   // 2 stamps
        checkIn(host, "CP1003");   // 2 stamps
        checkIn(host, "CP1002");   // 1 stamp
        // Every non-digit is stripped, so the label's unit and spacing don't affect the count.
        assertEquals("5", ((TextView) card.findViewById(R.id.current_number_of_stamp_card_value)).getText().toString().replaceAll("\\D", ""));

        exchange(host);
        assertTrue(dialogText(), dialogText().contains("交換しました。"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button on the success dialog leads on to the won coupon, and this wait lets
        // the coupon screen start.
        host.settle(1000, 30000);
        assertEquals("com.lv.imanara.module.coupon.common.CommonCouponActivity", host.current().getClass().getName());
        // the won coupon opens in its detail
        assertTrue(dialogText(), dialogText().contains("ドリンク1杯無料"));

        // the card picked in the change-card dialog is the one shown when the screen is made again
        host.current().finish();
        // Closing the coupon screen returns to the card before the link opens the card screen
        // again.
        host.settle(1000, 30000);
        host.open("method=transStampCard");
        // The second card has three stamps to go, which tells it apart from card 1, now exchanged.
        assertTrue(host.describe(), pickSecondCardAndRecreate(host).contains("/ 3個 (あと3個)"));
    }

    /**
     * Picks the second card in the change-card dialog; the screen is then made again, as Android
     * makes it when the member comes back after it was reclaimed.
     */
    static String pickSecondCardAndRecreate(AppHost host) throws InterruptedException {
        // Position 1 in the dialog's list is the second card.
        shadowOf(host.current()).clickMenuItem(R.id.action_change_card);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // recreate() drops the screen's in-memory state, so the second card shows only if the pick
        // was stored.
        host.current().recreate();
        host.settle(1000, 30000);
        return host.describe();
    }

    /** Taps the card's check-in button; the QR reader then reads the code and the result dialog is closed. */
    static void checkIn(AppHost host, String code) throws Exception {
        // Granted before every tap, since each check-in goes through the camera reader.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        host.current().findViewById(R.id.square_check_in_button).performClick();
        host.settle(500, 10000);
        Activity reader = host.current();
        assertEquals(CodeScanActivity.class, reader.getClass());
        // onDetected is not public, so reflection stands in for the camera reading the code.
        Method detected = CodeScanActivity.class.getDeclaredMethod("onDetected", String.class);
        detected.setAccessible(true);
        detected.invoke(reader, code);
        host.settle(1000, 30000);
        // Kept before the assertion so that the check-in result dialog is the one dismissed.
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(dialogText(), dialogText().contains("チェックインしました。"));
        result.dismiss();
        host.settle(1000, 30000);
    }

    /**
     * Taps exchange and confirms, then leaves the result dialog open for the caller to read and
     * close.
     */
    static void exchange(AppHost host) throws InterruptedException {
        host.current().findViewById(R.id.prize_exchange_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(1000, 30000);
    }

    /** The texts of the latest dialog. */
    static String dialogText() {
        // Text views are joined one per line in tree order, and the method fails if no dialog has
        // been shown.
        StringBuilder sb = new StringBuilder();
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /**
     * The walk is depth-first, so a view's own text comes before its children's.
     */
    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}

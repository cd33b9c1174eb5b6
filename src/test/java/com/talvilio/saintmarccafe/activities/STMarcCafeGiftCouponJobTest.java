/*
 * Drives the gift coupon screen through AppHost, which starts the app as a member and lets the
 * test wait for it with settle. openGiftCoupons switches the bottom navigation, taps the gift
 * coupon button and keeps the host in a field, so later steps can settle it. row forces the
 * RecyclerView to lay out so that a holder exists for the position asked for. message and press
 * read and answer whichever dialog Robolectric recorded last. The member's card decides the
 * balance: the first test's card can exchange the first prize, and the second test's card is
 * refused.
 */
package com.talvilio.saintmarccafe.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.dortalor.R;
import com.dortalor.start.AppHost;
import com.lv.imanara.module.coupon.common.CommonCouponActivity;
import com.lv.imanara.module.coupon.common.CommonCouponJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * from the card tab's gift coupon button, a prize the balance covers is exchanged for a
 * coupon that the coupon list then shows and lists; a prize beyond the balance is refused without a
 * request.
 */
@RunWith(RobolectricTestRunner.class)
public class STMarcCafeGiftCouponJobTest {

    /**
     * Set by openGiftCoupons, so each test must call that first before settling or reading the
     * current screen.
     */
    private AppHost host;

    private Activity openGiftCoupons(String card, String pin) throws Exception {
        host = new AppHost();
        host.startAsMember(card, pin);
        ((AHBottomNavigation) host.current().findViewById(R.id.ah_bottom_navigation)).setCurrentItem(1);
        host.settle(1000, 30000);
        host.current().findViewById(R.id.btn_giftcoupon).performClick();
        host.settle(1000, 30000);
        assertEquals(STMarcCafeGiftCouponActivity.class, host.current().getClass());
        return host.current();
    }

    /** The row of the adapter position (0 is the balance header), scrolled into view. */
    private static View row(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.recycler);
        // scrollToPosition only asks for a scroll. Measuring and laying out at the list's current
        // size makes the RecyclerView bind holders now; without that,
        // findViewHolderForAdapterPosition can return null for a row that has not been laid out.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String message() {
        // Reads the platform message view, which both the appcompat and the framework AlertDialog
        // use for their message.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The appcompat AlertDialog is not a subclass of the framework one, so each class needs
        // its own cast.
        if (d instanceof AlertDialog) {
            ((AlertDialog) d).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(which).performClick();
        }
        // Idling the main looper runs the work posted by the click, so the dialog it opens is
        // already the latest one when the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exchangedPrizeOpensItsCouponInTheCouponList() throws Exception {
        Activity gift = openGiftCoupons("4900000000153", "151515");
        assertEquals("120", ((TextView) row(gift, 0).findViewById(R.id.txtview_header_point)).getText().toString());
        assertEquals("100円お買物券", ((TextView) row(gift, 1).findViewById(R.id.prize_title)).getText().toString());

        row(gift, 1).findViewById(R.id.prize_exchange_button).performClick();
        // The first positive press confirms the exchange question; the settle then waits for the
        // server's answer dialog.
        press(DialogInterface.BUTTON_POSITIVE);
        host.settle(1000, 30000);
        assertEquals("交換しました。", message());

        // The second positive press answers the result dialog and leads on to the coupon list,
        // which gets a longer settle.
        press(DialogInterface.BUTTON_POSITIVE);
        host.settle(1500, 30000);
        assertEquals(CommonCouponActivity.class, host.current().getClass());
        // the won coupon opens in its detail dialog
        StringBuilder detail = new StringBuilder();
        // Reuses the recursive TextView walker from CommonCouponJobTest to gather every text in
        // the detail dialog.
        CommonCouponJobTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail);
        assertTrue(detail.toString(), detail.toString().contains("100円お買物券"));
        // and it is listed with the coupons without a category
        ShadowDialog.getLatestDialog().dismiss();
        StringBuilder all = new StringBuilder();
        CommonCouponJobTest.texts(CommonCouponJobTest.tab(host, host.current(), 0), all);
        assertTrue(all.toString(), all.toString().contains("100円お買物券"));
    }

    @Test
    public void prizeBeyondTheBalanceIsRefused() throws Exception {
        Activity gift = openGiftCoupons("4900000000115", "111111");
        // This card's balance falls short, so the refusal dialog appears after a short settle and
        // the gift screen stays current.
        row(gift, 1).findViewById(R.id.prize_exchange_button).performClick();
        host.settle(500, 5000);
        assertEquals(gift.getString(R.string.stmarccafe_dialog_message_unexchange), message());
        assertEquals(STMarcCafeGiftCouponActivity.class, host.current().getClass());
    }
}

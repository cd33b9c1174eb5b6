package com.talvilio.saintmarccafe.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.dortalor.R;
import com.dortalor.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * the card tab shows the member's barcode, card number and the point balance the server
 * keeps, and says whether the balance reaches the cheapest gift coupon; the card-info button opens
 * the card's dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class STMarcCafeCardJobTest {

    /**
     * Item 1 of the bottom navigation is the card tab, as the assertion below checks.
     */
    private static Activity openCardTab(String card, String pin) throws Exception {
        AppHost host = new AppHost();
        host.startAsMember(card, pin);
        ((AHBottomNavigation) host.current().findViewById(R.id.ah_bottom_navigation)).setCurrentItem(1);
        host.settle(1000, 30000);
        assertEquals(STMarcCafeCardActivity.class, host.current().getClass());
        return host.current();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cardTabShowsBarcodeAndBalanceThatReachesAGiftCoupon() throws Exception {
        Activity card = openCardTab("4900000000146", "141414");
        // A wrong drawable type or a null bitmap here means no barcode was drawn.
        assertNotNull(((BitmapDrawable) ((ImageView) card.findViewById(R.id.barcode_image)).getDrawable()).getBitmap());
        // The card number is grouped 1-6-6: 4900000000146 shows as 4 900000 000146.
        assertEquals("4 900000 000146", text(card, R.id.card_num_text));
        assertEquals("120", text(card, R.id.txtview_point));
        // the balance is sized from its label's height, with the unit under it
        float pointDp = ((TextView) card.findViewById(R.id.txtview_point)).getTextSize() / card.getResources().getDisplayMetrics().density;
        assertTrue("point text " + pointDp + "dp", pointDp >= 30);
        assertEquals("ポイント", text(card, R.id.txtview_point_num));
        // 120 points reach the cheapest gift coupon, so the usable message shows.
        assertEquals(card.getString(R.string.stmarccafe_card_msg_usable), text(card, R.id.txtview_coupon_message));

        // the card-info dialog's labels
        card.findViewById(R.id.btn_card_info).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        String labels = "";
        // Each label is followed by one space, so the expected string ends with a space.
        for (int id : new int[]{R.id.check_is_show_after_this, R.id.btn_send, R.id.btn_close}) {
            labels += ((TextView) info.findViewById(id)).getText() + " ";
        }
        assertEquals("今後表示しない 送信 閉じる ", labels);
    }

    @Test
    public void balanceBelowTheCheapestPrizeTellsThePointsNeeded() throws Exception {
        Activity card = openCardTab("4900000000115", "111111");
        // This member has 10 points; the message's format argument is the prize's 50, not the 40
        // still missing.
        assertEquals("10", text(card, R.id.txtview_point));
        // the cheapest point prize of the server asks 50 points
        assertEquals(card.getString(R.string.stmarccafe_card_msg_unusable, 50), text(card, R.id.txtview_coupon_message));
    }
}

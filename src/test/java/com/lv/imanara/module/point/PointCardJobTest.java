/*
 * Covers the point card with two members: one with 120 points, enough for the first prize, and one
 * with 10 points, which is not. openPointCard signs in, opens the card and stores the host in a
 * field the other helpers read, so it must run first in each test. exchangeFirstPrize switches to
 * the prize tab and confirms an exchange. fragmentView, balance and message read the tab views and
 * the latest dialog.
 */
package com.lv.imanara.module.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dortalor.R;
import com.dortalor.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * the point card page link shows the balance and history from the server on the first
 * tab and the point prizes on the second; an exchange the balance covers lowers the balance, one
 * it does not cover is refused by the server with its message.
 */
@RunWith(RobolectricTestRunner.class)
public class PointCardJobTest {

    /**
     * Set by openPointCard, and each test makes its own.
     */
    private AppHost host;

    private Activity openPointCard(String card, String pin) throws Exception {
        host = new AppHost();
        host.startAsMember(card, pin);
        host.open("method=transPointCard");
        assertEquals(PointCardActivity.class, host.current().getClass());
        return host.current();
    }

    /**
     * Returns the view of the first fragment of that type. It fails the test instead of returning
     * null, so a missing tab is reported by name.
     */
    private static View fragmentView(Activity a, Class<?> type) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String balance(Activity a) {
        return ((TextView) fragmentView(a, PointCardFragment.class).findViewById(R.id.point_balance)).getText().toString();
    }

    /** Opens the prize tab and taps the exchange button of the first prize, then confirms. */
    private void exchangeFirstPrize(Activity a) throws Exception {
        ((ViewPager) a.findViewById(R.id.container)).setCurrentItem(1);
        // The prize list fills in after the tab switch, and the wait lets the recycler bind row 0
        // before the lookup.
        host.settle(1000, 30000);
        RecyclerView prizes = fragmentView(a, PointPrizeListFragment.class).findViewById(R.id.recycler);
        // findViewHolderForAdapterPosition returns null for an unbound row, so this relies on the
        // wait above.
        View row = prizes.findViewHolderForAdapterPosition(0).itemView;
        // Guards that the first prize is the expected voucher, because the balance checks depend
        // on its cost.
        assertEquals("100円お買物券", ((TextView) row.findViewById(R.id.prize_title)).getText().toString());
        row.findViewById(R.id.prize_exchange_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(1000, 30000);
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void exchangeLowersTheBalanceShown() throws Exception {
        Activity a = openPointCard("4900000000313", "313131");
        assertEquals("120pt", balance(a));
        assertTrue(host.describe(), host.describe().contains("+120pt"));

        exchangeFirstPrize(a);
        assertEquals("交換しました。", message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Closes the result dialog before going back to the balance tab.
        host.settle(500, 5000);
        ((ViewPager) a.findViewById(R.id.container)).setCurrentItem(0);
        // The wait lets the first tab show the balance after the exchange.
        host.settle(1000, 30000);
        // 120 before and 70 after means the first prize costs 50 points.
        assertEquals("70pt", balance(a));
    }

    @Test
    public void exchangeBeyondTheBalanceIsRefusedByTheServer() throws Exception {
        Activity a = openPointCard("4900000000115", "111111");
        exchangeFirstPrize(a);
        // The server's refusal text is shown as given.
        assertEquals("ポイントが不足しています", message());
        ((ViewPager) a.findViewById(R.id.container)).setCurrentItem(0);
        host.settle(1000, 30000);
        // A refused exchange leaves the 10 points untouched.
        assertEquals("10pt", balance(a));
    }
}

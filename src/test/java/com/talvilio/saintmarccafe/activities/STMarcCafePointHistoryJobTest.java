package com.talvilio.saintmarccafe.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.dortalor.R;
import com.dortalor.start.AppHost;
import com.talvilio.saintmarccafe.model.PointTypeConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * the card tab's history button lists the member's point events from the server, each
 * with the balance at that time; a member without events sees the "no history" layout.
 */
@RunWith(RobolectricTestRunner.class)
public class STMarcCafePointHistoryJobTest {

    private static AppHost openHistory(String card, String pin) throws Exception {
        AppHost host = new AppHost();
        host.startAsMember(card, pin);
        ((AHBottomNavigation) host.current().findViewById(R.id.ah_bottom_navigation)).setCurrentItem(1);
        host.settle(1000, 30000);
        host.current().findViewById(R.id.btn_history).performClick();
        host.settle(1000, 30000);
        assertEquals(STMarcCafePointHistoryActivity.class, host.current().getClass());
        return host;
    }

    @Test
    public void historyListsTheEventsWithTheBalanceAtThatTime() throws Exception {
        // This member has events on the server.
        AppHost host = openHistory("4900000000108", "101010");
        String screen = host.describe();
        // The event's amount and the balance after it are both 120 points.
        assertTrue(screen, screen.contains("+120pt"));
        assertTrue(screen, screen.contains("120pt\n"));
        // The "no history" layout is hidden when there are events.
        assertEquals(View.GONE, host.current().findViewById(R.id.no_history_layout).getVisibility());
        // an event of a type the app doesn't know is drawn in black
        assertEquals(Color.BLACK, PointTypeConverter.toTextColor(host.current(), null));
    }

    @Test
    public void memberWithoutEventsSeesNoHistory() throws Exception {
        // A member with no events, so only the "no history" layout is shown.
        AppHost host = openHistory("4900000000160", "161616");
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.no_history_layout).getVisibility());
    }
}

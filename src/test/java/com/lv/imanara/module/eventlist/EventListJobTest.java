/*
 * Drives the event list end to end through the test host. A signed-in member opens the list by
 * page command, and the described screen must hold both feed events, with the bread fair placed
 * before the coffee class. Clicking add-to-calendar must leave an insert intent carrying the first
 * event's title as the last entry the host recorded.
 */
package com.lv.imanara.module.eventlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.provider.CalendarContract;

import com.dortalor.R;
import com.dortalor.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * the event list from a page link shows the events of the calendar feed in date order;
 * "add to calendar" hands the event to the device calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class EventListJobTest {

    @Test
    public void theFeedsEventsAreListedAndOneGoesToTheDeviceCalendar() throws Exception {
        AppHost host = new AppHost();
        // Sign-in comes first; open() then runs the page command the way a page link would.
        host.startAsMember("4900000000108", "101010");
        Activity events = host.open("method=transEventList");
        assertEquals(EventListActivity.class, events.getClass());
        String screen = host.describe();
        assertTrue(screen, screen.contains("焼きたてパンフェア"));
        assertTrue(screen, screen.contains("焼きたてパンを特別価格で"));
        assertTrue(screen, screen.contains("コーヒー教室"));
        // Positions in the described screen text stand for display order, so a smaller index means
        // listed earlier.
        assertTrue(screen, screen.indexOf("焼きたてパンフェア") < screen.indexOf("コーヒー教室"));

        events.findViewById(R.id.add_calendar_button).performClick();
        // Lets the click's work run before the recorded intents are read.
        host.settle(500, 10000);
        List<String> shown = host.shown();
        // The newest entry is the one the click sent. Its title extra is matched in the
        // S.key=encoded-value form that Intent.toUri uses for string extras.
        String sent = shown.get(shown.size() - 1);
        assertTrue(sent, sent.contains("action=android.intent.action.INSERT"));
        assertTrue(sent, sent.contains("S." + CalendarContract.Events.TITLE + "=" + Uri.encode("焼きたてパンフェア")));
    }
}

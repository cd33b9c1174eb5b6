package com.lv.imanara.module.eventlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.dortalor.R;
import com.dortalor.start.AppHost;
import com.lv.imanara.core.base.util.MADateTimeUtil;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * the collection calendar from a page link. The chosen area's collection days come from
 * the calendar feed and show their category icon; choosing the other area shows its days; an
 * alert choice made on the alert settings screen is kept, and the daily alert job it schedules
 * (CalendarAlertWorker) posts the alert of a chosen type, whose tap opens the calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobTest {

    @Test
    public void theAreasCollectionDaysShowAndAnAlertChoiceIsKept() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("4900000000108", "101010");
        Activity calendar = host.open("method=transCalendar");
        assertEquals(CalendarActivity.class, calendar.getClass());
        // day cells are matched by equals on their DateTime tag, which needs the same instant and
        // chronology, so the day is taken at JST start of day
        DateTime today = MADateTimeUtil.nowJSTDateTime().withTimeAtStartOfDay();
        // area 1: category 1 from tomorrow on, weekly; nothing in four days
        assertEquals(R.drawable.cat1, icon(calendar, today.plusDays(1)));
        // 0 is what icon returns for a day with no icon shown
        assertEquals(0, icon(calendar, today.plusDays(4)));

        // menu item 3 opens the area choice; row 1 is the other area
        shadowOf(calendar).clickMenuItem(3);
        ListView areas = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        areas.performItemClick(areas.getChildAt(1), 1, 1);
        host.settle(1000, 30000);
        assertEquals(0, icon(calendar, today.plusDays(1)));
        assertEquals(R.drawable.cat3, icon(calendar, today.plusDays(4)));

        shadowOf(calendar).clickMenuItem(1);
        host.settle(500, 10000);
        ListView types = host.current().findViewById(R.id.event_type_select_listview);
        types.performItemClick(types.getChildAt(0), 0, 0);
        // closing and reopening the settings screen shows the choice was kept, not just drawn as
        // checked
        host.current().finish();
        host.settle(500, 10000);
        shadowOf(calendar).clickMenuItem(1);
        host.settle(500, 10000);
        types = host.current().findViewById(R.id.event_type_select_listview);
        CheckedTextView first = types.getChildAt(0).findViewById(R.id.event_type_select_checkedtextview);
        CheckedTextView second = types.getChildAt(1).findViewById(R.id.event_type_select_checkedtextview);
        assertEquals("種類1", first.getText().toString());
        assertTrue(first.isChecked());
        assertTrue(!second.isChecked());
    }

    @Test
    public void aChosenTypeFallingTomorrowIsAlertedAndTheAlertOpensTheCalendar() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("4900000000108", "101010");
        Activity calendar = host.open("method=transCalendar");
        shadowOf(calendar).clickMenuItem(1);
        host.settle(500, 10000);
        ListView types = host.current().findViewById(R.id.event_type_select_listview);
        // area 1: 種類1 falls tomorrow and is chosen; 種類4 falls today and is not
        types.performItemClick(types.getChildAt(0), 0, 0);

        // the day comes: the system's job scheduler starts the daily work the choice scheduled
        Context app = calendar.getApplicationContext();
        // the unique work named CalendarAlertWorker; startWork runs it now instead of at its
        // scheduled time
        WorkInfo daily = WorkManager.getInstance(app).getWorkInfosForUniqueWork("CalendarAlertWorker").get().get(0);
        WorkManagerImpl.getInstance(app).startWork(daily.getId().toString());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification alert = null;
        // the work runs off the main thread, so the notification is polled up to 100 times; it
        // stays null if never posted
        for (int i = 0; i < 100 && alert == null; i++) {
            host.settle(100, 200);
            alert = shadowOf(notifications).getNotification(33333);
        }
        assertEquals("明日は種類1の収集日です", alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(shadowOf(notifications).getNotification(22222));

        // the alert's tap is its content intent; after opening the calendar the alert is gone
        alert.contentIntent.send();
        host.settle(1000, 60000);
        assertEquals(CalendarActivity.class, host.current().getClass());
        assertNull(shadowOf(notifications).getNotification(33333));
    }

    /** The drawable of the first icon in the day's cell, or 0 when the day shows none. */
    private static int icon(Activity calendar, DateTime day) {
        // Throws NullPointerException when no visible cell is tagged with the day; the icon is
        // read from the shadow as the resource id it was created from.
        View cell = find(calendar.getWindow().getDecorView(), day);
        ImageView image = cell.findViewById(R.id.day_image_upper_left);
        return image.getVisibility() == View.VISIBLE ? shadowOf(image.getDrawable()).getCreatedFromResId() : 0;
    }

    /**
     * Depth-first search for the visible day_layout whose tag equals the day; hidden cells tagged
     * with the same day are skipped.
     */
    private static View find(View v, DateTime day) {
        if (v.getId() == R.id.day_layout && day.equals(v.getTag()) && v.getVisibility() == View.VISIBLE) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

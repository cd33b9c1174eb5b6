package com.lv.imanara.core.base.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortalor.R;
import com.dortalor.start.AppHost;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.module.basic.TopActivity;
import com.talvilio.saintmarccafe.activities.STMarcCafeCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * the bottom tabs of ModuleSetting.xml switch screens, the current tab does nothing, and
 * the first tab's badge shows the count of new news the server reports (app_info). Each tab
 * tap's and screen's analytics hit goes to the collection URL, from the first start's on.
 */
@RunWith(RobolectricTestRunner.class)
public class TabBarJobTest {

    @Test
    public void tabsSwitchScreensAndTheFirstTabShowsTheNewsCount() throws Exception {
        AppHost host = new AppHost();
        Activity top = host.startAsMember("4900000000108", "101010");
        View bar = top.findViewById(R.id.ah_bottom_navigation);
        // the seed holds three news, all new to a first start
        assertEquals("3", badgeOf(bar, "トップ"));
        // Empty means no visible badge text on that tab.
        assertEquals("", badgeOf(bar, "カード"));

        int screens = host.shown().size();
        tap(bar, "トップ");
        host.settle(1000, 10000);
        // Tapping the current tab opens no screen, so the count stays the same.
        assertEquals(screens, host.shown().size());
        assertEquals(TopActivity.class, host.current().getClass());

        tap(bar, "カード");
        host.settle(1000, 30000);
        assertEquals(STMarcCafeCardActivity.class, host.current().getClass());
        assertTrue(host.describe(), host.describe().contains("120"));

        tap(bar, "クーポン");
        host.settle(1000, 30000);

        // every hit of this install, from the opening screen's on a first start, reached the
        // collection URL under one client id, in order: the tab events and the screens that send one
        String collect = top.getString(R.string.google_analytics_collect_url) + "?cid="
                + SharedPreferencesUtil.getString(GoogleAnalyticsUtil.PREF_CLIENT_ID, null);
        List<String> hits = new ArrayList<>();
        // Polls every 200 ms for up to 10 s until the last expected hit has arrived.
        for (long end = System.currentTimeMillis() + 10000; !hits.contains("screenview\tマイクーポン一覧")
                && System.currentTimeMillis() < end; Thread.sleep(200)) {
            // The "\\A" delimiter reads the whole answer as one token, which is then split into
            // one hit per line.
            hits = Arrays.asList(new Scanner(new URL(collect).openStream(), "UTF-8").useDelimiter("\\A").next().split("\n"));
        }
        // the opening screen's, sent before the install id exists, and its move to the first tab
        assertEquals(Arrays.asList("screenview\t起動画面", "event\tapp\ttab_top", "event\tapp\ttab_top",
                "event\tapp\ttab_card", "event\tapp\ttab_coupon", "screenview\tマイクーポン一覧"), hits);
    }

    /**
     * Depth-first search for the first TextView showing exactly this title; null if none does.
     */
    private static TextView titled(View v, String title) {
        if (v instanceof TextView && title.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = titled(((ViewGroup) v).getChildAt(i), title);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps the tab with that title, as a finger would: the clickable item around its title. */
    private static void tap(View bar, String title) {
        View v = titled(bar, title);
        // Climbs to the nearest clickable ancestor; the title must sit inside a clickable item.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The badge text of the tab with that title: the other text of its item. */
    private static String badgeOf(View bar, String title) {
        View item = titled(bar, title);
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        StringBuilder sb = new StringBuilder();
        collect(item, title, sb);
        return sb.toString();
    }

    private static void collect(View v, String title, StringBuilder sb) {
        // Only visible texts other than the title count, so a hidden badge gives "".
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && !title.contentEquals(((TextView) v).getText())) {
            sb.append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), title, sb);
            }
        }
    }
}

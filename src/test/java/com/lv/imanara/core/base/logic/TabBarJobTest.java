package com.lv.imanara.core.base.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortalor.R;
import com.dortalor.start.AppHost;
import com.lv.imanara.core.base.manager.PreferencesManager;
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
 * Job 9: the bottom tabs of ModuleSetting.xml switch screens, the current tab does nothing, and
 * the first tab's badge shows the count of new news the server reports (app_info). Each
 * screen's analytics hit goes to the collection URL.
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
        assertEquals("", badgeOf(bar, "カード"));

        int screens = host.shown().size();
        tap(bar, "トップ");
        host.settle(1000, 10000);
        assertEquals(screens, host.shown().size());
        assertEquals(TopActivity.class, host.current().getClass());

        tap(bar, "カード");
        host.settle(1000, 30000);
        assertEquals(STMarcCafeCardActivity.class, host.current().getClass());
        assertTrue(host.describe(), host.describe().contains("120"));

        // the screen hits of both went, in that order, to the collection URL, which keeps them by client id
        String collect = top.getString(R.string.google_analytics_collect_url) + "?cid=" + PreferencesManager.getInstallId();
        List<String> screenHits = new ArrayList<>();
        for (String hit : new Scanner(new URL(collect).openStream(), "UTF-8").useDelimiter("\\A").next().split("\n")) {
            if (hit.startsWith("screenview\t")) screenHits.add(hit.substring("screenview\t".length()));
        }
        assertEquals(Arrays.asList("トップ", "会員カード"), screenHits);
    }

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

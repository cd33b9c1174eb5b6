/*
 * Opens the list of all shops for a signed-in member and checks that two shops with different
 * names appear. It then taps the Shinjuku row and expects the shop page, using a row tap that
 * works on either kind of list.
 */
package com.lv.imanara.module.coupon.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** the shop list of all shops, and a row opening the shop page. */
@RunWith(RobolectricTestRunner.class)
public class ShopListJobTest {

    @Test
    public void shopListShowsEveryShopAndARowOpensItsPage() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("4900000000108", "101010");
        Activity list = host.open("method=transShopList");
        assertEquals(ShopListActivity.class, list.getClass());
        String screen = host.describe();
        assertTrue(screen, screen.contains("ドルタロール 新宿店"));
        assertTrue(screen, screen.contains("ルミエベーカリー 梅田店"));

        tapRow(list, "ドルタロール 新宿店");
        host.settle(1000, 30000);
        assertEquals(ShopDetailHtmlActivity.class, host.current().getClass());
    }

    /** Taps the list row that shows the text. */
    private static void tapRow(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        // The climb stops under whichever list kind comes first. A missing text gives null and
        // throws here.
        while (!(v.getParent() instanceof AdapterView) && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        // An AdapterView row is clicked through performItemClick with its position and id.
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            // A RecyclerView row has no item-click hook of its own, so the row's own click
            // listener is used instead.
            v.performClick();
        }
    }

    /**
     * Returns the first shown TextView with exactly this text, or null.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

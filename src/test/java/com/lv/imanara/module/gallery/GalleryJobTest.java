package com.lv.imanara.module.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dortalor.R;
import com.dortalor.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * the menu from a page link: a chosen entry lists the server's entries below it, passing
 * through levels with a single entry; a single last-level entry opens its detail with explanation
 * and price, and a listed last-level entry opens its detail when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobTest {

    @Test
    public void theMenuIsWalkedDownToAnItemsDetail() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("4900000000108", "101010");
        host.open("method=transMenu");
        assertTrue(host.describe(), host.describe().contains("フード"));

        // a single item opens its detail at once
        tap(host, "フード");
        // フード holds a single item, so the tap opens its detail directly instead of a list. 220円 is
        // that item's price.
        assertEquals(GalleryDetailActivity.class, host.current().getClass());
        assertTrue(host.describe(), host.describe().contains("220円"));
        // Finishing the detail returns to the menu, so the next tap finds ドリンク there.
        host.current().finish();
        host.settle(500, 10000);

        // levels with a single entry are passed through down to the items; a listed item opens its detail
        tap(host, "ドリンク");
        assertTrue(host.describe(), host.describe().contains("カフェラテ"));
        // Items of another category must not show up in the drink list.
        assertFalse(host.describe().contains("チョコクロワッサン"));
        tap(host, "カフェラテ");
        assertEquals(GalleryDetailActivity.class, host.current().getClass());
        assertEquals("カフェラテ", ((Toolbar) host.current().findViewById(R.id.tool_bar)).getTitle().toString());
    }

    /** Taps the list row that shows the text. */
    private static void tap(AppHost host, String text) throws InterruptedException {
        View row = find(host.current().getWindow().getDecorView(), text);
        // The match is the TextView itself, but the listener sits on a row ancestor. Climb until a
        // view has one, or until the root is passed.
        while (row != null && !row.hasOnClickListeners()) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        // Fails with the screen description when no clickable row holds the text.
        assertTrue(text + " in " + host.describe(), row != null && row.performClick());
        host.settle(1000, 30000);
    }

    private static View find(View v, String text) {
        // Only shown TextViews whose whole trimmed text equals the query match, so hidden views
        // and longer labels that contain it are skipped. The first depth-first match wins.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString().trim())) {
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

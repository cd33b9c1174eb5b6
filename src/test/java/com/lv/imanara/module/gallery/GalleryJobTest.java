package com.lv.imanara.module.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortalor.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 37: the menu from a page link: a chosen entry lists the server's entries below it, passing
 * through levels with a single entry; a single last-level entry opens its detail with explanation
 * and price.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobTest {

    @Test
    public void theMenuIsWalkedDownToAnItemsDetail() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("1234567890123456", "1234");
        host.open("method=transMenu");
        assertTrue(host.describe(), host.describe().contains("フード"));

        // levels with a single entry are passed through down to the items
        tap(host, "ドリンク");
        assertTrue(host.describe(), host.describe().contains("カフェラテ"));
        assertFalse(host.describe().contains("チョコクロ"));
        host.current().finish();
        host.settle(500, 10000);

        // a single item opens its detail at once
        tap(host, "フード");
        assertEquals(GalleryDetailActivity.class, host.current().getClass());
        assertTrue(host.describe(), host.describe().contains("220円"));
    }

    /** Taps the list row that shows the text. */
    private static void tap(AppHost host, String text) throws InterruptedException {
        View row = find(host.current().getWindow().getDecorView(), text);
        while (row != null && !row.hasOnClickListeners()) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        assertTrue(text + " in " + host.describe(), row != null && row.performClick());
        host.settle(1000, 30000);
    }

    private static View find(View v, String text) {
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

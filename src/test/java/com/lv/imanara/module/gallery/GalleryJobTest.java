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
 * Job 37: the menu from a page link: each level lists the server's entries for the one chosen
 * above, and a last-level entry opens its detail with explanation and price.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobTest {

    @Test
    public void theMenuIsWalkedDownToAnItemsDetail() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("1234567890123456", "1234");
        host.open("method=transMenu");
        assertTrue(host.describe(), host.describe().contains("フード"));

        tap(host, "ドリンク");
        assertTrue(host.describe(), host.describe().contains("コーヒー"));
        assertFalse(host.describe().contains("パン"));
        tap(host, "コーヒー");
        tap(host, "ホット");
        assertTrue(host.describe(), host.describe().contains("カフェラテ"));
        tap(host, "ブレンドコーヒー");
        assertEquals(GalleryDetailActivity.class, host.current().getClass());
        assertTrue(host.describe(), host.describe().contains("香り高いオリジナルブレンド"));
        assertTrue(host.describe(), host.describe().contains("280円"));
    }

    /** Taps the list row that shows the text. */
    private static void tap(AppHost host, String text) throws InterruptedException {
        View row = find(host.current().getWindow().getDecorView(), text);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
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

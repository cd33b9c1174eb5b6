package com.lv.imanara.module.pushbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dortalor.R;
import com.dortalor.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * the push box from a page link lists the past messages, newest first; the detail button
 * of a message runs its command (here: open a common coupon).
 */
@RunWith(RobolectricTestRunner.class)
public class PushBoxJobTest {

    @Test
    public void pastMessagesAreListedAndAMessageOpensWhatItNames() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("4900000000108", "101010");
        Activity box = host.open("method=transPushBox");
        assertEquals(PushBoxActivity.class, box.getClass());
        String screen = host.describe();
        // indexOf >= 0 proves the newer message is present, and it must come before the older one.
        assertTrue(screen, screen.indexOf("週末限定クーポン配信中") >= 0);
        assertTrue(screen, screen.indexOf("週末限定クーポン配信中") < screen.indexOf("新メニュー「ほうじ茶ラテ」登場"));

        // The detail button found first belongs to the newest message. Its command opens the
        // common coupon, whose title confirms the screen.
        box.findViewById(R.id.detail_button).performClick();
        host.settle(1000, 30000);
        assertEquals("com.lv.imanara.module.coupon.common.CommonCouponActivity", host.current().getClass().getName());
        assertTrue(host.describe(), host.describe().contains("ブレンドコーヒー 50円引き"));
    }
}

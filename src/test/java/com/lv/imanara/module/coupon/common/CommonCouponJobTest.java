package com.lv.imanara.module.coupon.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;
import com.dortalor.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 27: the common coupons of the member; a tap downloads the coupon and shows it with its QR
 * code to use at the till; an expired coupon is not offered.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonCouponJobTest {

    @Test
    public void tappedCouponIsDownloadedAndShownForUse() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("1234567890123456", "1234");
        Activity coupons = host.open("method=transCommonCouponList");
        assertEquals(CommonCouponActivity.class, coupons.getClass());
        String screen = host.describe();
        assertTrue(screen, screen.contains("ブレンドコーヒー 50円引き"));
        assertFalse(screen, screen.contains("終了したクーポン"));

        for (int i = 0; i < 2; i++) {
            // the second tap shows the coupon already downloaded
            tapRow(coupons, "ブレンドコーヒー 50円引き");
            host.settle(1000, 30000);
            Dialog detail = ShadowDialog.getLatestDialog();
            assertTrue(detail instanceof CommonCouponDetailDialog);
            assertEquals("ブレンドコーヒー 50円引き",
                    ((TextView) detail.findViewById(R.id.dialog_common_coupon_title)).getText().toString());
            assertTrue(detail.findViewById(R.id.common_coupon_barcode_image).isShown());
            detail.findViewById(R.id.button_back).performClick();
            host.settle(500, 10000);
        }

        host.open("method=transMyCoupon");
        screen = host.describe();
        assertTrue(screen, screen.contains("ブレンドコーヒー 50円引き"));
    }

    private static void tapRow(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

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

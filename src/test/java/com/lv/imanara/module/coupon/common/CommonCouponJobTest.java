package com.lv.imanara.module.coupon.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dortalor.R;
import com.dortalor.start.AppHost;
import com.google.android.material.tabs.TabLayout;
import com.lv.imanara.core.base.device.db.dao.CommonCouponDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * the common coupons of the member, a tab per category with those without one under the
 * first tab, "すべて"; every tab opens; a tap downloads the coupon and shows it with its QR code to
 * use at the till; an expired coupon is not offered.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonCouponJobTest {

    @Test
    public void tappedCouponIsDownloadedAndShownForUse() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("4900000000108", "101010");
        Activity coupons = host.open("method=transCommonCouponList");
        assertEquals(CommonCouponActivity.class, coupons.getClass());
        String screen = host.describe();
        assertTrue(screen, screen.contains("ブレンドコーヒー 50円引き"));
        assertFalse(screen, screen.contains("終了したクーポン"));

        TabLayout tabs = coupons.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(tabs.getTabAt(i).getText()).append('|');
        }
        assertEquals("すべて|使用できる|会員特典|", titles.toString());
        // the seed's three current coupons without a category (not the expired one)
        RecyclerView all = tab(host, coupons, 0).findViewById(R.id.recycler);
        assertEquals(3, all.getAdapter().getItemCount());
        String allTexts = texts(all, new StringBuilder()).toString();
        assertTrue(allTexts, allTexts.contains("ブレンドコーヒー 50円引き"));
        assertFalse(allTexts, allTexts.contains("終了したクーポン"));
        for (int i = 1; i < tabs.getTabCount(); i++) {
            assertTrue(tab(host, coupons, i).isShown());
        }

        // the pages rebuilt, as the OK on a failed download asks, leave one update listener a page
        // shown, none for the pages dropped
        ((CommonCouponActivity) coupons).onRefreshCouponList();
        host.settle(1000, 30000);
        Field listeners = CommonCouponActivity.class.getDeclaredField("mCouponsUpdatedListeners");
        listeners.setAccessible(true);
        assertEquals(((FragmentActivity) coupons).getSupportFragmentManager().getFragments().size(),
                ((List<?>) listeners.get(coupons)).size());

        for (int i = 0; i < 2; i++) {
            // the second tap shows the coupon already downloaded
            tapRow(coupons.getWindow().getDecorView(), "ブレンドコーヒー 50円引き");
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

        // in the すべて tab, a coupon without its local row (as one that lapsed is dropped at the
        // tap) is checked and shown
        host.current().finish();
        host.settle(1000, 30000);
        View page = tab(host, coupons, 0);
        new CommonCouponDao(coupons).deleteDLCommonCoupon("101", "1", null);
        Dialog before = ShadowDialog.getLatestDialog();
        tapRow(page, "ブレンドコーヒー 50円引き");
        host.settle(1000, 30000);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail != before && detail instanceof CommonCouponDetailDialog);
    }

    /** Swipes to the tab at that position, and returns its page. */
    public static View tab(AppHost host, Activity coupons, int position) throws InterruptedException {
        ViewPager pager = coupons.findViewById(R.id.container);
        pager.setCurrentItem(position);
        host.settle(500, 10000);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    public static StringBuilder texts(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
        return sb;
    }

    private static void tapRow(View root, String text) {
        View v = find(root, text);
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

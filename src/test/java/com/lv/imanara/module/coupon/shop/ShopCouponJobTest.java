package com.lv.imanara.module.coupon.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;
import com.dortalor.start.AppHost;
import com.lv.imanara.core.base.logic.FavoriteInductionJobTest;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.model.actor.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * "get coupon" on a shop page, the coupon page it opens, a coupon past its sheets refused,
 * and My coupons with each shop's distance and time left.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopCouponJobTest {

    @Test
    public void getCouponStoresItAndMyCouponsListsIt() throws Exception {
        AppHost host = new AppHost();
        Activity top = host.startAsMember("4900000000108", "101010");
        // a favourite shop, listed with its distance from where the first tab's location client
        // finds the member (shop 1002), opens its page
        User.getInstance().addFavorite(top, "1001");
        FavoriteInductionJobTest.deliverLocation(top, 35.6910, 139.7040);
        host.settle(1000, 30000);
        // the row of shop 1001, added above, opens its page
        FavoriteShopJobTest.tapRow(host.open("method=transFavorite"), "ドルタロール 渋谷店");
        host.settle(1000, 30000);
        // the shop page offers the coupon
        String page = shadowOf((WebView) host.current().findViewById(R.id.topWebView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("href=\"?method=getCoupon\""));
        host.open("method=getCoupon");
        // a question about the coupon's type comes first, then the result
        assertEquals(literal("dlg_dl_coupon_type1"), message());
        press(host);
        assertEquals(literal("dlg_get_coupon"), message());
        press(host);
        assertEquals(ShopCouponHtmlActivity.class, host.current().getClass());
        // the coupon began yesterday, so its page is told that it has started
        host.open("method=informJsReady");
        String coupon = shadowOf((WebView) host.current().findViewById(R.id.topWebView)).getLastLoadedUrl();
        assertTrue(coupon, coupon.contains("\"coupon_started\":true"));

        // shop 1003's coupon has 2 sheets; one past them is refused
        String last = null;
        // at most three tries, ending at the first refusal: with 2 sheets, tries one and two get a
        // sheet and the third is refused
        for (int i = 0; i < 3 && !literal("dlg_dl_coupon_error_common").equals(last); i++) {
            host.open("method=transShopDetail&PARAM_KEY_SHOP_ID=1003");
            host.open("method=getCoupon");
            // the first press answers the question; the message then shown is the outcome, and the
            // second press closes it
            press(host);
            last = message();
            press(host);
        }
        assertEquals(literal("dlg_dl_coupon_error_common"), last);

        Activity myCoupon = host.open("method=transMyCoupon");
        assertEquals(MyCouponActivity.class, myCoupon.getClass());
        String screen = host.describe();
        assertTrue(screen, screen.contains("ドルタロール 渋谷店") && screen.contains("ドルタロール 池袋店"));
        // time left of the coupon valid for six more days
        assertTrue(screen, screen.matches("(?s).*\\b14[34]:\\d\\d:\\d\\d.*"));
        // the favourite's row shows the distance with its icon
        RecyclerView rows = shopRows(myCoupon.getWindow().getDecorView());
        View row = rows.getChildAt(0);
        assertTrue(row.findViewById(R.id.distance).isShown() && row.findViewById(R.id.distance_icon).isShown());
        // the row reused for the other coupon (3 days left) counts down that coupon's time only
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ((ShopCouponListRecyclerViewAdapter) rows.getAdapter()).onBindViewHolder(rows.getChildViewHolder(row), 1);
        // after rebinding, 3 days (72 hours) less the time passed reads 71:xx:xx; a tick left over
        // from the first coupon would show 143 or 144
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        String left = ((TextView) row.findViewById(R.id.limit_time)).getText().toString();
        assertTrue(left, left.startsWith("71:"));
    }

    /**
     * Depth-first search for the RecyclerView whose adapter is a
     * ShopCouponListRecyclerViewAdapter; null if none.
     */
    private static RecyclerView shopRows(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof ShopCouponListRecyclerViewAdapter) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = shopRows(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String literal(String key) {
        return LiteralManager.getInstance().getStr(key);
    }

    private static String message() {
        TextView t = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return t.getText().toString();
    }

    private static void press(AppHost host) throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(1000, 30000);
    }
}

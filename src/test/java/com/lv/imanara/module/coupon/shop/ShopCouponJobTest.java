package com.lv.imanara.module.coupon.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dortalor.R;
import com.dortalor.start.AppHost;
import com.lv.imanara.core.base.manager.LiteralManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 23: "get coupon" on a shop page, the coupon page it opens, and My coupons. */
@RunWith(RobolectricTestRunner.class)
public class ShopCouponJobTest {

    @Test
    public void getCouponStoresItAndMyCouponsListsIt() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("1234567890123456", "1234");
        Activity detail = host.open("method=transShopDetail&PARAM_KEY_SHOP_ID=1001");
        // the shop page offers the coupon
        String page = shadowOf((WebView) detail.findViewById(R.id.topWebView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("href=\"?method=getCoupon\""));
        host.open("method=getCoupon");
        assertEquals(literal("dlg_dl_coupon_type1"), message());
        press(host);
        assertEquals(literal("dlg_get_coupon"), message());
        press(host);
        assertEquals(ShopCouponHtmlActivity.class, host.current().getClass());

        Activity myCoupon = host.open("method=transMyCoupon");
        assertEquals(MyCouponActivity.class, myCoupon.getClass());
        String screen = host.describe();
        assertTrue(screen, screen.contains("サンマルクカフェ 渋谷公園通り店"));
        // time left of the coupon valid for six more days
        assertTrue(screen, screen.matches("(?s).*\\b14[34]:\\d\\d:\\d\\d.*"));
    }

    @Test
    public void aCouponPastItsSheetLimitIsRefused() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("1234567890123456", "1234");
        // shop 1003's coupon has 2 sheets
        String last = null;
        for (int i = 0; i < 3 && !literal("dlg_dl_coupon_error_common").equals(last); i++) {
            host.open("method=transShopDetail&PARAM_KEY_SHOP_ID=1003");
            host.open("method=getCoupon");
            press(host);
            last = message();
            press(host);
        }
        assertEquals(literal("dlg_dl_coupon_error_common"), last);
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

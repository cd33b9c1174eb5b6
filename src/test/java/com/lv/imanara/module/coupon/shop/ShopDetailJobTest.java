package com.lv.imanara.module.coupon.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.dortalor.R;
import com.dortalor.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** a shop page opened by its id; the page gets the shop the server sent. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailJobTest {

    @Test
    public void shopPageReceivesTheShopFromTheServer() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("4900000000108", "101010");
        Activity detail = host.open("method=transShopDetail&PARAM_KEY_SHOP_ID=1001");
        assertEquals(ShopDetailHtmlActivity.class, detail.getClass());
        // the page's script says it is ready (its onload link), then receives the shop
        host.open("method=informJsReady");
        // the shop is sent by loading a javascript: URL into the WebView, so the last loaded URL
        // carries it
        String sent = shadowOf((WebView) detail.findViewById(R.id.topWebView)).getLastLoadedUrl();
        assertTrue(sent, sent.startsWith("javascript:updateAsync.setData("));
        // name, phone and coupon of shop 1001 as the server sent them
        assertTrue(sent, sent.contains("ドルタロール 渋谷店"));
        assertTrue(sent, sent.contains("03-0000-1001"));
        assertTrue(sent, sent.contains("ドリンク50円引き"));
    }
}

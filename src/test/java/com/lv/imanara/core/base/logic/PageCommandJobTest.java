package com.lv.imanara.core.base.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortalor.R;
import com.dortalor.start.AppHost;
import com.lv.imanara.module.basic.TopActivity;
import com.lv.imanara.module.coupon.shop.ShopListActivity;
import com.lv.imanara.module.point.PointCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

/**
 * a link of an HTML page ("?method=<Logic method>&key=value") goes through the page's
 * WebViewClient (MAWebViewClient -> Dispatcher -> Logic) to the screen it names.
 */
@RunWith(RobolectricTestRunner.class)
public class PageCommandJobTest {

    @Test
    public void pageLinksReachLogicAndUnknownOnesAreDropped() throws Exception {
        AppHost host = new AppHost();
        Activity top = host.startAsMember("4900000000108", "101010");
        WebView web = top.findViewById(R.id.topWebView);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        WebViewClient client = shadowOf(web).getWebViewClient();

        // a link the top page holds
        assertTrue(page.data.contains("href=\"?method=transPointCard\""));
        // True means the app handled the link itself rather than the WebView loading it.
        assertTrue(client.shouldOverrideUrlLoading(web, page.baseUrl + "?method=transPointCard"));
        host.settle(1000, 30000);
        assertEquals(PointCardActivity.class, host.current().getClass());
        assertTrue(host.describe(), host.describe().contains("120pt"));
        // Finishing the point card must return to the first tab before the next link is tried.
        host.current().finish();
        host.settle(1000, 10000);
        assertEquals(TopActivity.class, host.current().getClass());

        // an unknown method is taken as handled and changes nothing
        int screens = host.shown().size();
        // Waits past the 200 ms window so this tap is not swallowed as a repeat of the previous
        // one.
        Thread.sleep(300);
        // An unknown method still returns true, so the WebView never tries to load it.
        assertTrue(client.shouldOverrideUrlLoading(web, page.baseUrl + "?method=noSuchMethod&PARAM_KEY_SHOP_ID=1001"));
        host.settle(1000, 10000);
        assertEquals(screens, host.shown().size());
        assertEquals(TopActivity.class, host.current().getClass());

        // a second tap within 200 ms is swallowed
        Thread.sleep(300);
        client.shouldOverrideUrlLoading(web, page.baseUrl + "?method=transShopList");
        // Within 200 ms of the first, so only one shop list may open.
        client.shouldOverrideUrlLoading(web, page.baseUrl + "?method=transShopList");
        host.settle(1000, 30000);
        assertEquals(1, Collections.frequency(host.shown(), ShopListActivity.class.getName()));

        // a web address that is no app page is left to the WebView to load
        Thread.sleep(300);
        // False hands the load back to the WebView.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:18480/redirect?url=terms"));
    }
}

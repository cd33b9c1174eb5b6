package com.lv.imanara.module.basic;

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
import org.robolectric.shadows.ShadowWebView;

/**
 * the top screen (first tab) fetches the member's point total (get_point_history_total)
 * and hands it to its page once the page reports it is ready.
 */
@RunWith(RobolectricTestRunner.class)
public class TopJobTest {

    @Test
    public void topPageGetsTheMembersPointTotal() throws Exception {
        AppHost host = new AppHost();
        Activity top = host.startAsMember("4900000000115", "111111");
        assertEquals(TopActivity.class, top.getClass());
        WebView web = top.findViewById(R.id.topWebView);
        ShadowWebView shadow = shadowOf(web);
        // the page asks for its data when loaded (window.onload -> ?method=informJsReady)
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("?method=informJsReady"));
        // The shadow WebView runs no script, so the page's onload call is simulated. The same URL
        // is passed to the WebViewClient.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, shadow.getLastLoadDataWithBaseURL().baseUrl + "?method=informJsReady");
        // The point total is fetched asynchronously; settle waits for it to arrive.
        host.settle(1000, 30000);
        // The data reaches the page as a javascript: URL calling updateAsync.setData with JSON,
        // here a total of 10.
        assertEquals("javascript:updateAsync.setData({\"current_point\":10});", shadow.getLastLoadedUrl());
    }
}

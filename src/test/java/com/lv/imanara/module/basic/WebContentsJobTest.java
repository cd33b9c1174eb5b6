/*
 * Opens web contents several ways from a signed-in member's page links and checks where each one
 * lands. A path opens in-app in WebServiceActivity through a redirector URL built from it. An
 * outside URL becomes an ACTION_VIEW intent with the member code added as appid, and a link that
 * gives both starts nothing. The scratch page carries the stored install id, and a tab link opens
 * that tab's web page. The loaded and find helpers locate the first WebView in an activity's view
 * tree, depth first, and read the last URL it loaded.
 */
package com.lv.imanara.module.basic;

import static com.lv.imanara.module.basic.PageActionsJobTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dortalor.start.AppHost;
import com.lv.imanara.core.base.manager.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * web contents: a content path opens in the app's browser through the redirector, an
 * outside URL goes to the device's browser with the member code appended, a link naming both a
 * URL and a path opens nothing; the scratch page gets the install id; a web tab opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebContentsJobTest {

    @Test
    public void contentsOpenInsideOrOutsideAndTheScratchPageGetsTheInstallId() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("4900000000108", "101010");

        // A path with browse type int goes through the redirector inside the app; the title
        // parameter is expected to appear in the screen's description.
        Activity web = host.open("method=transWebContents&PARAM_KEY_REDIRECT_PARAM=terms&PARAM_KEY_BROWSE_TYPE=int"
                + "&PARAM_KEY_OUTSIDE_TITLE=%E5%88%A9%E7%94%A8%E8%A6%8F%E7%B4%84");
        assertEquals(WebServiceActivity.class, web.getClass());
        assertTrue(host.describe(), host.describe().contains("利用規約"));
        // Example: the path terms becomes redirect?url=terms, followed by the os and ver
        // parameters.
        assertTrue(loaded(web), loaded(web).startsWith("http://127.0.0.1:18480/redirect?url=terms&os=android&ver=1.7.2"));
        // Each in-app screen is closed and settled before the next link, so that link is followed
        // from the screen underneath.
        web.finish();
        host.settle(500, 10000);

        Intent outside = send(host, "method=transWebContents&PARAM_KEY_OUTSIDE_URL=http%3A%2F%2F127.0.0.1%3A18480%2Fredirect%3Furl%3Dcm%2F1");
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        // The outside URL's own query is kept, and &appid= with the member code 4900000000108 is
        // added after it.
        assertEquals("http://127.0.0.1:18480/redirect?url=cm/1&appid=4900000000108", outside.getDataString());

        // A link with both a URL and a path starts no activity, so send returns null.
        assertNull(send(host, "method=transWebContents&PARAM_KEY_OUTSIDE_URL=http%3A%2F%2F127.0.0.1%3A18480%2F&PARAM_KEY_REDIRECT_PARAM=terms"));

        web = host.open("method=transScratch");
        assertTrue(host.describe(), host.describe().contains("スクラッチ"));
        // The install id that PreferencesManager holds is passed to the page as install_id.
        assertTrue(loaded(web), loaded(web).contains("install_id=" + PreferencesManager.getInstallId()));
        web.finish();
        host.settle(500, 10000);

        web = host.open("method=transWebContents_TabBar1");
        assertTrue(host.describe(), host.describe().contains("Web 1"));
        assertTrue(loaded(web), loaded(web).startsWith("http://127.0.0.1:18480/redirect?url=web1"));
    }

    private static String loaded(Activity activity) {
        // The search starts from the decor view, so it finds the page's WebView whatever id the
        // layout gives it.
        return shadowOf(find(activity.getWindow().getDecorView())).getLastLoadedUrl();
    }

    /**
     * Searches depth first, children in index order, and returns the first WebView found, or null
     * when the tree has none.
     */
    private static WebView find(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}

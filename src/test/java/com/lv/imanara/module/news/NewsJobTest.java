package com.lv.imanara.module.news;

import static com.lv.imanara.module.basic.PageActionsJobTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dortalor.R;
import com.dortalor.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 39: the news screen from a page link; a news entry opens its detail page, which shares the
 * news as text and opens its link in the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobTest {

    @Test
    public void aNewsEntryIsShownSharedAndItsLinkOpened() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("1234567890123456", "1234");
        assertEquals(NewsActivity.class, host.open("method=transNews").getClass());
        assertTrue(page(host.current()).contains("お知らせ一覧を開く"));

        Activity detail = host.open("method=transNewsDetail&title=%E6%96%B0%E5%BA%97%E8%88%97%E3%82%AA%E3%83%BC%E3%83%97%E3%83%B3"
                + "&link_url=http%3A%2F%2F127.0.0.1%3A18480%2Fredirect%3Furl%3Dnews");
        assertEquals(NewsDetailActivity.class, detail.getClass());
        assertTrue(page(detail), page(detail).contains("<h1>新店舗オープン</h1>"));

        Intent share = send(host, "method=showShareMenuBySelectedNewsData");
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("新店舗オープン"));

        Intent link = send(host, "method=transWebContentsOfSelectedNewsData");
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString(), link.getDataString().startsWith("http://127.0.0.1:18480/redirect?url=news"));
    }

    private static String page(Activity activity) {
        WebView web = activity.findViewById(R.id.topWebView);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}

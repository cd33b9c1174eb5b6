/*
 * Opens the news list and checks its order by the positions of three titles in the list HTML. It
 * then follows the first detail link found there. With the detail open, it sends the share and
 * open-link commands through send from PageActionsJobTest and inspects the intents they return.
 * page is the shared reader of each screen's loaded HTML.
 */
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * the news screen from a page link lists the news of the common resources the opening
 * took, newest first; an entry opens its detail page, which shares the news as text and opens its
 * link in the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobTest {

    @Test
    public void theNewsAreListedAndAnEntryIsShownSharedAndItsLinkOpened() throws Exception {
        AppHost host = new AppHost();
        host.startAsMember("4900000000108", "101010");
        Activity news = host.open("method=transNews");
        assertEquals(NewsActivity.class, news.getClass());
        String list = page(news);
        int newest = list.indexOf("新メニュー「メープルロール」登場");
        int older = list.indexOf("年末年始の営業時間のお知らせ");
        // newest > 0 also proves the title is present, since indexOf gives -1 when it is missing.
        assertTrue(list, newest > 0 && newest < older && older < list.indexOf("アプリをリニューアルしました"));

        // Captures the query after '?' in the first transNewsDetail href; &amp; is turned back
        // into & before it is opened as a command.
        Matcher entry = Pattern.compile("href=\"\\?(method=transNewsDetail[^\"]*)\"").matcher(list);
        assertTrue(list, entry.find());
        Activity detail = host.open(entry.group(1).replace("&amp;", "&"));
        assertEquals(NewsDetailActivity.class, detail.getClass());
        assertTrue(page(detail), page(detail).contains("<h1>新メニュー「メープルロール」登場</h1>"));

        Intent share = send(host, "method=showShareMenuBySelectedNewsData");
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT, and that intent's text extra
        // holds the news.
        String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("新メニュー「メープルロール」登場"));

        Intent link = send(host, "method=transWebContentsOfSelectedNewsData");
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // Only the prefix is compared: the server's redirect path followed by the news path.
        assertTrue(link.getDataString(), link.getDataString().startsWith("http://127.0.0.1:18480/redirect?url=news/3"));
    }

    /**
     * Returns the HTML the activity last loaded into its topWebView with loadDataWithBaseURL.
     */
    private static String page(Activity activity) {
        WebView web = activity.findViewById(R.id.topWebView);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}

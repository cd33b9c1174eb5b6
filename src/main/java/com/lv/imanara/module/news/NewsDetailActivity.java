/*
 * Shows one news item from the selection kept on User. A title or link passed by the intent
 * replaces that selection, and the keywords and the JavaScript call after loading both read it
 * back, so a screen opened without extras shows the last selected news.
 */
package com.lv.imanara.module.news;

import android.os.Bundle;
import android.webkit.WebView;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.InfoData;

/**
 * お知らせ詳細 (html/NewsDetailActivity.html)
 * 一覧から title / link_url が渡されたらそれを選択中のお知らせにし、選択中のお知らせをページに渡す
 * (ページの transWebContentsOfSelectedNewsData / showShareMenuBySelectedNewsData が使う)
 */
public class NewsDetailActivity extends MACommonResourceHtmlActivity {

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra("title");
        String linkUrl = getIntent().getStringExtra("link_url");
        // Either extra alone is enough, so the stored InfoData may hold one null field; with
        // neither extra, the previous selection is kept.
        if (title != null || linkUrl != null) {
            User.getInstance().setSelectedNewsData(this, new InfoData(title, linkUrl));
        }
        // The selection is stored before the base creation step runs.
        super.onCreateCalled(savedInstanceState);
    }

    @Override
    protected void onAddingKeywords() {
        InfoData newsData = User.getInstance().getSelectedNewsData(this);
        // With no stored selection, no keywords are added.
        if (newsData != null) {
            addKeyword("NEWS_TITLE", newsData.getTitle());
            addKeyword("NEWS_LINK_URL", newsData.getLink_url());
        }
    }

    @Override
    public void onWebViewLoadFinished(WebView webView, String url) {
        super.onWebViewLoadFinished(webView, url);
        InfoData newsData = User.getInstance().getSelectedNewsData(this);
        if (newsData != null) {
            // Once loading finishes, the same stored item is handed to the page's news_data
            // function.
            executeJavaScriptFunction("news_data", newsData);
        }
    }
}

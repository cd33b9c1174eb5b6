/*
 * Shows the news list page with no extra keywords, and clears the stored news badge count whenever
 * the screen comes to the front.
 */
package com.lv.imanara.module.news;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.base.manager.PreferencesManager;

/**
 * お知らせ一覧 (html/NewsActivity.html)
 * 項目を選ぶとページが transNewsDetail (title, link_url) を呼ぶ。表示したらお知らせのバッジを消す
 */
public class NewsActivity extends MACommonResourceHtmlActivity {

    @Override
    protected void onAddingKeywords() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a detail screen also leaves the badge at zero.
        PreferencesManager.setNewsBadgeNum(0);
    }
}

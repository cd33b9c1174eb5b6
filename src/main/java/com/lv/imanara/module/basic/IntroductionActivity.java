/*
 * Shows the bundled introduction page full screen: after the base setup runs, it hides both the
 * tab bar and the toolbar, and it adds no page keywords.
 */
package com.lv.imanara.module.basic;

import android.os.Bundle;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;

/**
 * イントロダクション (html/IntroductionActivity.html)
 * ページの didFinishIntroductionView で RESULT_OK として閉じる。戻るで閉じた場合は RESULT_CANCELED
 */
public class IntroductionActivity extends MACommonResourceHtmlActivity {

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        // 最初のタブより前に表示するため、タブバー・ツールバーは出さない
        hideTabBar();
        setToolbarVisible(false);
    }

    /**
     * Left empty, so no extra keyword substitutions reach the introduction page.
     */
    @Override
    protected void onAddingKeywords() {
    }
}

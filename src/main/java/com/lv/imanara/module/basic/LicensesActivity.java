/*
 * Shows the bundled licenses page through the common HTML activity and registers no keywords of
 * its own.
 */
package com.lv.imanara.module.basic;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;

/**
 * 利用規約・ライセンス表記 (html/LicensesActivity.html)
 */
public class LicensesActivity extends MACommonResourceHtmlActivity {

    @Override
    protected void onAddingKeywords() {
    }
}

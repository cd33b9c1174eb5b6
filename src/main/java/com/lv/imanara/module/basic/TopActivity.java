/*
 * Shows the top page and forwards the fetched current point balance to the page's current_point
 * JavaScript function. The base handling runs first.
 */
package com.lv.imanara.module.basic;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;

/**
 * トップ画面 (html/TopActivity.html)
 * 取得した現在のポイント残高をページに渡す
 */
public class TopActivity extends MACommonResourceHtmlActivity {

    @Override
    protected void onAddingKeywords() {
    }

    @Override
    public void onCurrentPointFetched(MaBaasApiGetPointHistoryTotalResult result) {
        super.onCurrentPointFetched(result);
        // A null result, such as a failed fetch, skips the JavaScript call, and the page keeps
        // whatever it last showed.
        if (result != null) {
            executeJavaScriptFunction("current_point", result.pointBarance);
        }
    }
}

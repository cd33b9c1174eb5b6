/*
 * Shows the detail page for the selected benefit. The title comes from an intent extra, and the
 * benefit held by the User singleton goes to the page's benefit_data JavaScript function. That
 * data is pushed on every resume and again after each page load, so the page receives it whichever
 * finishes first. When no benefit is selected, nothing is pushed.
 */
package com.lv.imanara.module.benefits;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.lv.imanara.core.model.actor.User;

/**
 * 特典詳細 (html/BenefitsDetailActivity.html)
 * BenefitsUtil.seeDetail で選択された特典をページに渡す。タイトルは HeaderBarTitle
 */
public class BenefitsDetailActivity extends MACommonResourceHtmlActivity {

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        // 戻るボタンは一覧へ
        setUpButtonDestinationToTop(false);
        // If the title extra is missing or empty, the title already set by the base class is kept.
        String title = getIntent().getStringExtra("HeaderBarTitle");
        if (!TextUtils.isEmpty(title)) {
            setToolbarTitle(title);
        }
    }

    @Override
    protected void onAddingKeywords() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so returning to this screen delivers the selected benefit again.
        deliverBenefitData();
    }

    @Override
    public void onWebViewLoadFinished(WebView webView, String url) {
        super.onWebViewLoadFinished(webView, url);
        // ページの準備前に送った分が届かない場合に備えて、読み込み後にも送る
        deliverBenefitData();
    }

    private void deliverBenefitData() {
        // The selection is read fresh on each call rather than kept in a field, so a changed
        // selection shows up on the next delivery.
        BenefitData benefitData = User.getInstance().getSelectedBenefitData(this);
        if (benefitData != null) {
            executeJavaScriptFunction("benefit_data", benefitData);
        }
    }
}

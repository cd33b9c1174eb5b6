/*
 * An in-app browser screen configured entirely by intent extras: window ID, title, whether the
 * back button shows, the URL, and flags that append user identifiers to the query. onCreateCalled
 * builds the toolbar, the tab bar and an HTML5WebView whose client routes page links. buildUrl
 * decorates the URL before it loads. The back key first leaves full-screen video and then walks
 * the page history before the activity's own handling runs. The pause, resume and destroy calls
 * are forwarded to the web view.
 */
package com.lv.imanara.module.basic;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAWebViewClient;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.model.view.component.HTML5WebView;
import com.dortalor.R;

/**
 * アプリ内ブラウザ (CoreUtil.startInternalWebBrowser から起動)
 * ページ内の logic/method リンクは MAWebViewClient 経由で Dispatcher に渡る
 */
public class WebServiceActivity extends MAActivity {

    private HTML5WebView mWebView;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        // タブから開いた場合はそのタブのウィンドウID (WT01〜WT05)
        String windowId = getIntent().getStringExtra("WINDOW_ID");
        // The window ID is applied only when the extra is present; otherwise the base class keeps
        // its default.
        if (windowId != null) {
            setWindowId(windowId);
        }

        setContentView(R.layout.modules_activity_web_service);
        setToolbarTitleTextColor();
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        String title = getIntent().getStringExtra("TITLE");
        // A missing TITLE extra shows an empty title rather than the app label.
        toolbar.setTitle(title == null ? "" : title);
        setSupportActionBar(toolbar);
        addTabBar();

        mWebView = new HTML5WebView(this);
        // MAWebViewClient receives this activity, so link handling inside the page can act on this
        // screen.
        mWebView.setWebViewClient(new MAWebViewClient(this));
        ((FrameLayout) findViewById(R.id.modules_web_service_container)).addView(mWebView.getLayout(),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        String url = getIntent().getStringExtra("url");
        // With a null or empty url extra, nothing is loaded and the view stays blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(buildUrl(url));
        }
    }

    @Override
    public void initToolbarUpButtonVisibility() {
        // The back button shows by default; callers must pass false explicitly to hide it.
        enableToolbarUpButton(getIntent().getBooleanExtra("SHOW_BACK_BUTTON", true));
    }

    /**
     * 指定に応じて CID / イマナラID / インストールID をクエリに付ける
     */
    private String buildUrl(String url) {
        // Parameters are appended in this order: cid, imanara_id, install_id. A URL "/page?a=1"
        // with only appendCID set becomes "/page?a=1&cid=<CID>". Existing parameters are kept, and
        // any value that repeats a name is added as a further parameter.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (getIntent().getBooleanExtra("appendCID", false)) {
            builder.appendQueryParameter("cid", User.getInstance().getCID());
        }
        if (getIntent().getBooleanExtra("appendImanaraID", false)) {
            builder.appendQueryParameter("imanara_id", User.getInstance().getImanaraId());
        }
        if (getIntent().getBooleanExtra("appendScratchIDs", false)) {
            builder.appendQueryParameter("install_id", PreferencesManager.getInstallId());
        }
        return builder.build().toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is checked in priority order. A full-screen custom view is closed first, then the
        // page history goes back one step, and only then does the activity handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null) {
            // 全画面表示中はそれを閉じ、履歴があれば一つ戻る
            if (mWebView.inCustomView()) {
                mWebView.hideCustomView();
                return true;
            }
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }
        // This is reached for keys other than back, for back with no web view, and for back with
        // no view or history left to undo.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The null check covers the case where onCreateCalled never created the web view.
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs after the base onDestroy. The field is not cleared, so it must not be used after
        // this.
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }
}

/*
 * Wraps a WebView so HTML5 video can play full screen. init inflates custom_screen, puts this
 * WebView inside its main_content frame and wraps the tree in webViewLayout, which callers add to
 * their screen via getLayout. An inner chrome client swaps the page for the engine's full-screen
 * view, hiding the WebView, tool bar and bottom navigation, and restores them on hide. mCustomView
 * and customViewCallback are the state shared by show, hide and inCustomView. The construction
 * context must be an Activity, because the client casts it to one.
 */
package com.lv.imanara.core.model.view.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lv.imanara.core.base.util.LogUtil;
import com.dortalor.R;

/**
 * HTML5のビデオタグを使うときに利用するWebView
 *
 */
public class HTML5WebView extends WebView {

    /**
     * Cast to Activity for titles, progress and view lookups.
     */
    private Context targetActivityContext;
    private FrameLayout webViewLayout;
    /**
     * Frame from custom_screen; made VISIBLE only while a full-screen view is active.
     */
    private FrameLayout customViewLayout;
    private ExtendsWebChromeClient mWebChromeClient;

    /**
     * Non-null exactly while a full-screen view is shown; inCustomView reports this.
     */
    private View mCustomView;
    /**
     * Engine callback, invoked on hide so the engine knows full screen has ended.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    public HTML5WebView(Context context) {

        super(context);
        init(context);
    }

    private void init(Context context) {

        targetActivityContext = context;

        // Inflated without a parent; webViewLayout below becomes its parent with MATCH_PARENT in
        // both directions.
        final FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.custom_screen, null);
        customViewLayout = (FrameLayout) frameLayout.findViewById(R.id.fullscreen_custom_content);

        webViewLayout = new FrameLayout(context);
        webViewLayout.addView(frameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mWebChromeClient = new ExtendsWebChromeClient();

        setWebChromeClient(mWebChromeClient);

        // Applies the WebSettings in the no-argument overload.
        init();

        FrameLayout layout = (FrameLayout)frameLayout.findViewById(R.id.main_content);

        // The WebView places itself inside the inflated tree. Callers must therefore add
        // getLayout(), not this view, to their hierarchy.
        layout.addView(HTML5WebView.this);
    }

    private void init() {

        WebSettings webSetting = getSettings();

        webSetting.setBuiltInZoomControls(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowFileAccess(true);

        // 位置情報を取得できるようにするため。
        webSetting.setGeolocationEnabled(true);

        webSetting.setSavePassword(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);

        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);

        // Read from a string resource so each build environment can switch remote debugging. Any
        // value other than exactly "true" leaves it off.
        String isEnabled = getContext().getApplicationContext().getString(R.string.webview_set_web_contents_debugging_enabled);

        // デバッグ用のWebContentsDebuggingを有効にするかどうかを環境ごとに動的に変更するための処理。
        if("true".equals(isEnabled)) {
            // This static setting affects every WebView in the app process, not just this one.
            setWebContentsDebuggingEnabled(true);
        }
    }

    public boolean inCustomView() {
        return (mCustomView != null);
    }

    /**
     * Delegates to the client so the same teardown runs whether the app or the engine ends full
     * screen. It does nothing when no view is showing.
     */
    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
    }

    /**
     * Returns the outer frame that holds this WebView.
     */
    public FrameLayout getLayout() {

        return webViewLayout;
    }

    /**
     * Non-static, so it reads and writes the outer view's full-screen state directly.
     */
    private class ExtendsWebChromeClient extends WebChromeClient {

        private Bitmap mDefaultVideoPoster;
        private View mVideoProgressView;

        /**
         * Called by the engine when a video requests full screen.
         */
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callBack) {

            // webviewを見えなくする。
            HTML5WebView.this.setVisibility(View.GONE);

            Activity activity = (Activity) targetActivityContext;

            hideTabAndNaviBar(activity);

            // if a view already exists then immediately terminate the new one
            if (mCustomView != null) {

                // A second request while one is showing is refused at once by reporting its view
                // as hidden.
                callBack.onCustomViewHidden();
                return;
            }

            customViewLayout.addView(view);
            mCustomView = view;
            customViewCallback = callBack;

            // カスタムViewをwebview_parentに乗せる。
            RelativeLayout currentLayout = (RelativeLayout)activity.findViewById(R.id.webview_parent);

            // カスタムViewを別のViewに移す前に、現在の親から削除。
            ViewGroup parentViewGroup = (ViewGroup)mCustomView.getParent();

            // The view was just added to customViewLayout, so that is its parent here. A view may
            // have only one parent, so addView below would throw IllegalStateException without
            // this removal.
            if(parentViewGroup != null) {

                parentViewGroup.removeView(mCustomView);
            }

            // The video view ends up in the activity's webview_parent RelativeLayout, not in
            // customViewLayout.
            currentLayout.addView(mCustomView);

            customViewLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {

            // Decoded once and cached for the client's lifetime; the progress view below is cached
            // the same way.
            if (mDefaultVideoPoster == null) {

                mDefaultVideoPoster = BitmapFactory.decodeResource(getResources(), R.drawable.default_video_poster);
            }

            return mDefaultVideoPoster;
        }

        @Override
        public View getVideoLoadingProgressView() {

            if (mVideoProgressView == null) {

                LayoutInflater inflater = LayoutInflater.from(targetActivityContext);
                mVideoProgressView = inflater.inflate(R.layout.video_loading_progress, null);
            }

            return mVideoProgressView;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

            ((Activity) targetActivityContext).setTitle(title);
        }

        /**
         * Page progress of 0–100 is scaled to the window progress range 0–10000. For example, 45
         * becomes 4500.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            ((Activity) targetActivityContext).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
        }

        /**
         * Every origin is granted location access at once. retain=false means the grant is not
         * remembered, so this runs again on later requests.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // 位置情報のパーミッションをtrueにして、位置情報が利用できるようにします。
            callback.invoke(origin, true, false);
        }

        @Override
        public void onHideCustomView() {

            // Returns early when nothing is shown, so repeated calls do nothing.
            if (mCustomView == null) {

                return;
            }

            // The view was moved into webview_parent in onShowCustomView, so this GONE is what
            // takes it off screen.
            mCustomView.setVisibility(View.GONE);
            customViewLayout.removeView(mCustomView);
            mCustomView = null;
            customViewLayout.setVisibility(View.GONE);

            // 全画面表示をやめる時に呼ばれるので、この時にカスタムのコールバックメソッドを呼ぶ。
            customViewCallback.onCustomViewHidden();

            HTML5WebView.this.setVisibility(View.VISIBLE);

            Activity activity = (Activity) targetActivityContext;

            showTabAndNaviBar(activity);
        }

        private void hideTabAndNaviBar(Activity activity){

            changeTabAndNaviBarVisibleStatus(activity,false);
        }

        private void showTabAndNaviBar(Activity activity){

            changeTabAndNaviBarVisibleStatus(activity,true);
        }

        /**
         * Either bar may be absent from the activity's layout; null lookups are skipped.
         */
        private void changeTabAndNaviBarVisibleStatus(Activity activity,boolean isVisible){

            View toolbar = activity.findViewById(R.id.tool_bar);
            View bottomNavi = activity.findViewById(R.id.ah_bottom_navigation);

            int visibility = isVisible ? View.VISIBLE : View.GONE;

            if(toolbar != null){
                toolbar.setVisibility(visibility);
            }

            if(bottomNavi != null){
                bottomNavi.setVisibility(visibility);
            }
        }
    }

    // WebViewに対してUser-Agentのpostfixを付与する
    public void setUserAgentPostfix(String postfixStr) {
        // Appends to the current string, so each call adds another postfix. For example, two calls
        // with "app" end in " app app".
        final String userAgentString = getSettings().getUserAgentString(); // User-Agentのオリジナルを取得
        getSettings().setUserAgentString(userAgentString + " " + postfixStr);
        LogUtil.d("setUserAgentPostfix User-Agent: " + getSettings().getUserAgentString());
    }
}

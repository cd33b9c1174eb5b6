/*
 * Shows a page named after the concrete subclass, ClassName.html under html/ in local storage,
 * after filling its template keywords through a MustacheConverter. Subclasses supply keywords in
 * onAddingKeywords, which runs before the load. Native data for the page goes through
 * executeJavaScriptFunction, which serializes it to JSON and queues it. An RxJava combineLatest of
 * a JS-ready signal and a native-message signal flushes the queue into the page as
 * updateAsync.setData calls, once onJsReady has been called and a message has been queued.
 * onResume signals readiness again and queues member attributes each time.
 */
package com.lv.imanara.core.base.logic;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.webkit.WebViewAssetLoader;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.AssetUtil;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MustacheConverter;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.MemberAttributeToJsonData;
import com.dortalor.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

/**
 * Resouceのzip上のHTMLを表示するための共通の抽象クラス
 */
public abstract class MACommonResourceHtmlActivity extends MAActivity {

    private static final String TAG = MACommonResourceHtmlActivity.class.getSimpleName();
    private static final String MIME_TYPE = "text/html";
    private static final String LOAD_DATA_ENCODING = "base64";
    /**
     * Holds keywords for the whole activity lifetime; each load converts the template against
     * whatever it holds at that moment.
     */
    private final MustacheConverter mMustacheConverter = new MustacheConverter();
    /**
     * Set by onJsReady and never reset here; flushMessagesToWebView sends nothing while it is
     * false.
     */
    private boolean jsReady = false;

    private WebView mWebView;

    /**
     * JSとの同期用
     */
    private JsReadyListener mJsReadyListener;
    /**
     * Both listeners stay null until the subscription in onCreateCalled runs the create callbacks
     * that assign them. Until then signals are skipped and messages only wait in the queue.
     */
    private NativeMessageListener mNativeMessageListener;
    private Subscription nativeToJSMessageSubscription;
    /**
     * Messages wait here until JS is ready; only a flush empties the queue.
     */
    private ArrayList<MessageForWebView> messageQueue = new ArrayList<>();
    private String jsonTrace;

    @Override
    public void onCreateCalled(final Bundle savedInstanceState) {
        LogUtil.d("MACommonResourceHtmlActivity onCreateCalled: " + this.getClass().getName());
        // define main layout (activity_base_html.xml)
        setContentView(R.layout.activity_base_html);

        // 諸々のセットアップ
        setToolbarTitleTextColor();
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));

        // タブバーの追加
        addTabBar();

        // WebViewの読込み
        this.mWebView = (WebView) findViewById(R.id.topWebView);
        // setupWebView must come before the load so the asset loader client and the JavaScript
        // setting apply to the first page.
        setupWebView(this.mWebView);

        // キーワードセットを定義
        onAddingKeywords();

        // webviewにHTMLを読込み
        loadHtmlIntoWebView(this.mWebView);

        // observable for JS initialization
        Observable<Boolean> jsReadyObservable = Observable.create((onSubscribe) -> MACommonResourceHtmlActivity.this.mJsReadyListener = () -> onSubscribe.onNext(true));

        // observable for native code to get ready
        Observable<Boolean> nativeMessageObservable = Observable.create((onSubscribe) -> MACommonResourceHtmlActivity.this.mNativeMessageListener = () -> onSubscribe.onNext(true));

        //combine two observables together
        Observable<Boolean> jsAndNativeMessageObservables = Observable.combineLatest(jsReadyObservable, nativeMessageObservable, (jsReady, nativeMessageReady) -> true);

        //subscribe and wait for JS to be ready
        nativeToJSMessageSubscription = jsAndNativeMessageObservables.subscribe(new Observer<Boolean>() {
            @Override public void onCompleted() { }

            @Override public void onError(Throwable e) { }

            // combineLatest emits only after both sources have emitted once, then again on each
            // later signal from either. For example, a message queued before onJsReady is flushed
            // at the moment onJsReady fires.
            @Override
            public void onNext(Boolean aBoolean) { flushMessagesToWebView(); }
        });
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restore UI state from the savedInstanceState.
        if(savedInstanceState != null) {
            // Restores the WebView found by id, which is the same view held in mWebView.
            getWebView().restoreState(savedInstanceState);
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // WebView
    @Override
    protected void onResume() {
        super.onResume();
        // resumeTimers undoes pauseTimers from onPause, which acts on every WebView in the
        // process.
        if (this.mWebView != null) {
            this.mWebView.onResume();
            this.mWebView.resumeTimers();
        }
        // Signalling again on each resume flushes messages queued while the activity was paused.
        if(jsReady) {
            onJsReady();
        }

        // Queued on every resume, so the page gets fresh member attributes each time the screen
        // returns.
        addMemberAttributeJsonString();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.mWebView != null) {
            // pauseTimers stops layout, parsing and JavaScript timers for all WebViews in the
            // process, not only this one.
            this.mWebView.pauseTimers();
            this.mWebView.onPause();
        }

        // 輝度を戻します
        CoreUtil.backToUserSetBrightness();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mWebView != null) {
            this.mWebView.destroy();
        }
        // Unsubscribing ends the combined stream, so no later signal triggers a flush against the
        // destroyed WebView.
        if (nativeToJSMessageSubscription != null) {
            nativeToJSMessageSubscription.unsubscribe();
        }
    }

    /**
     * Toolbarのタイトルを設定
     */
    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * 表示可否を設定
     */
    public void setToolbarVisible(boolean visible) {
        if (visible) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }

    }

    /**
     * キーワードの登録メソッド
     * ## HTMLテンプレートの変数
     */
    public void addKeyword(String keyword, String anyString) {
        // Keywords must be added before loadHtmlIntoWebView or reload, since conversion happens
        // only at load time.
        mMustacheConverter.addKeyword(keyword, anyString);
    }

    /**
     * モックアップで作った機能のため、通常用途には利用しない
     * {{#LIST}} にセットするキーワードの登録
     */
    public void addList(Object anyObject) {
        mMustacheConverter.addList(anyObject);
    }

    public void clearKeyWord() {
        mMustacheConverter.clear();
    }

    // WebView

    /**
     * WebViewのSetup
     *
     * @param webView 設定対象のWebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(WebView webView) {
        webView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        // Consuming every long press stops the WebView's default long-press handling, such as text
        // selection.
        webView.setOnLongClickListener(v -> true);

        File filesDir = this.getFilesDir();
        File htmlDir = new File(filesDir, "html");
        LogUtil.d(TAG, "setupWebView htmlDir:" + htmlDir.getAbsolutePath());

        // Paths beginning /html/ are served from files/html and all other paths from the files
        // directory. Requests the loader does not match get null and are handled by the WebView as
        // usual.
        final WebViewAssetLoader assetLoader =
                new WebViewAssetLoader.Builder()
                        .addPathHandler("/html/", new WebViewAssetLoader.InternalStoragePathHandler(this, htmlDir))
                        .addPathHandler("/", new WebViewAssetLoader.InternalStoragePathHandler(this, filesDir))
                        .build();

        webView.setWebViewClient(new MAWebViewClient(this) {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Every resource request, not only the page itself, goes through the asset loader.
                return assetLoader.shouldInterceptRequest(request.getUrl());
            }
        });

        // セキュリティリスクの関係上、JSの無効化は検討したい default false
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // リソース設定で有効な場合のみWebViewのデバッグを利用可能とする
        if ("true".equals(getString(R.string.webview_set_web_contents_debugging_enabled))) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * WebView上のHTMLに変数を流し込む + webviewにhtmlファイルを読み込む
     * 利用する変数などを先に読み込ませておく必要があるため、まとめて保持している
     * @param webView WebView
     */
    private void loadHtmlIntoWebView(WebView webView) {
        //Browser環境設定
        addOSAndEnvironmentKeywords();
        // OS keywords are added before conversion, so they are substituted on every load,
        // including reloads.
        try {
            // ローカルストレージから読み込む場合は変数を流し込む
            loadFileFromLocalStorage(webView, this.getClass().getSimpleName() + ".html");
        } catch (IOException e) {
            // Shown only for IOException; a missing file is logged inside loadFileFromLocalStorage
            // and leaves the WebView empty without a toast.
            Toast.makeText(this, "HTMLファイルを表示できません", Toast.LENGTH_SHORT).show();
        }
    }

    public void loadFileFromAssets(WebView webView, String fileName ) throws IOException {
        String relativePath = "html/" + fileName;
        String data = AssetUtil.getAssetsFile(this, relativePath);
        String dataModify = mMustacheConverter.convert(data);
        // Asset pages use the asset html folder as base URL, so their relative links resolve
        // against the bundled assets.
        webView.loadDataWithBaseURL("file:///android_asset/html/", dataModify, MIME_TYPE, "UTF-8", null);
    }

    public void loadFileFromLocalStorage(WebView webView, String fileName) throws IOException {
        String relativePath = "html/" + fileName;
        // A missing file logs an error and returns normally, so the caller sees no exception.
        if (LocalStorage.exists(this, relativePath)) {
            String data = LocalStorage.readFile(this, relativePath);
            String dataModify = mMustacheConverter.convert(data);
            // TODO: export path define
            String baseUrl = LocalStorage.getLocalStorageURIPathToHTML();
            LogUtil.d(TAG, "loadFileFromLocalStorage baseUrl:"+baseUrl+" data:\n"+dataModify);
            webView.loadDataWithBaseURL(baseUrl, dataModify, MIME_TYPE,
                    LOAD_DATA_ENCODING, null);
        } else {
            LogUtil.e("ローカルストレージに存在しない" + relativePath);
        }
    }

    /**
     * WebViewを取得する
     */
    protected WebView getWebView() {
        // Looks the view up by id on every call instead of returning mWebView.
        return (WebView) findViewById(R.id.topWebView);
    }

    /**
     * HTMLファイルを刷新する
     */
    public void reload() {
        // Converts again with the keywords already held. onAddingKeywords is not called again,
        // while the OS keywords are re-added.
        loadHtmlIntoWebView(this.mWebView);
    }

    protected void addMemberAttributeJsonString() {
        MemberAttributeToJsonData json = User.getInstance().getMemberAttributeJsonString(getApplicationContext());
        // Member attributes go through the same queue as any other message, under the key
        // member_attribute.
        executeJavaScriptFunction("member_attribute", json);
    }

    // キーワード系
    protected abstract void onAddingKeywords();

    protected void addOSAndEnvironmentKeywords() {
        // These keys are filled into the page template; the iOS keys get fixed values here.
        addKeyword("OS", "android");
        addKeyword("iOS", "false");
        addKeyword("Android", "true");
        addKeyword("AndroidOSVersion", Build.VERSION.RELEASE);
        addKeyword("AndroidAPILevel", Integer.toString(Build.VERSION.SDK_INT));
        addKeyword("iOSVersion", "");
        addKeyword("ViewComponent", "WebView");
        addKeyword("LVEnvironment", getString(R.string.environment_lv_system));
        addKeyword("ExtEnvironment", getString(R.string.environment_external_system));
        // Coreのバージョン
        addKeyword("CoreVersion", "1.26.0");
    }

    /**
     * 受け取ったを加工して、Webに渡すための関数
     */
    public void executeJavaScriptFunction(String contentKey, Object contentValue) {
        //serialize content object into json string
        Map<String, Object> map = new HashMap<>();
        // Wraps a single value in a one-entry map. For example, key member_attribute with an
        // object becomes {"member_attribute":{...}} in the page call.
        map.put(contentKey, contentValue);

        executeJavaScriptFunction(map);
    }

    public void executeJavaScriptFunction(Map<String, Object> map) {
        //serialize content object into json string
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Null values are kept as JSON null instead of being dropped. For example, a null value
        // under key k gives {"k":null} rather than {}.
        gsonBuilder.serializeNulls();
        Gson gson = gsonBuilder.create();
        String content = gson.toJson(map);

        LogUtil.d("MACommonResourceHtmlActivity executeJavaScriptFunction JSON Data:" + content);
        //add msg to message queue
        messageQueue.add(new MessageForWebView(content));

        //let observable know that native message is ready
        if (mNativeMessageListener != null) {
            // Before the subscription exists this listener is null, and the message waits in the
            // queue for the next signal.
            mNativeMessageListener.onNativeMessage();
        }
    }

    private synchronized void flushMessagesToWebView() {
        LogUtil.d("MACommonResourceHtmlActivity flushMessagesToWebView: messageQueue.size(): " + messageQueue.size());
        // While JS is not ready nothing is sent, and the queue keeps its messages for a later
        // flush.
        if (jsReady && !messageQueue.isEmpty()) {
            for (MessageForWebView msg : messageQueue) {
                try {
                    if (mWebView != null) {
                        // Each message becomes a javascript: URL with the JSON as its argument,
                        // for example javascript:updateAsync.setData({"a":1});
                        String jsFunction = String.format("javascript:updateAsync.setData(%s);", msg.message);
                        LogUtil.d("MACommonResourceHtmlActivity flushMessagesToWebView formatted:" + jsFunction);
                        mWebView.loadUrl(jsFunction);
                    }
                } catch (Exception e) {
                    LogUtil.d("MACommonResourceHtmlActivity flushMessagesToWebView error:" + e);
                }
            }
            // Cleared after the loop even if a message failed or the WebView was null, so such
            // messages are not retried.
            messageQueue.clear();
        }
    }

    public void onWebViewLoadFinished(WebView webView, String url) {
        LogUtil.d("MACommonResourceHtmlActivity onWebViewLoadFinished");
    }

    /**
     * JSの準備が完了した時、および準備完了後の再開時に呼ばれる
     */
    public void onJsReady() {
        LogUtil.d("MACommonResourceHtmlActivity onJsReady");
        // Set before signalling, because the flush run synchronously by the listener checks this
        // flag.
        this.jsReady = true;
        if (mJsReadyListener != null) {
            mJsReadyListener.onJSReady();
        }
    }

    private interface JsReadyListener {
        void onJSReady();
    }

    private interface NativeMessageListener {
        void onNativeMessage();
    }
}

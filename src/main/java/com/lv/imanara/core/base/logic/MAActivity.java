/*
 * Serves as the abstract base for the app's screens. onCreate fixes the orientation and
 * transitions, stores any URL-scheme launch in the application object, builds the tab bar, and
 * then calls the subclass's onCreateCalled before it locks the drawer and sets up the toolbar.
 * Which helpers it creates depends on the screen: the first tab's base screen and TopActivity get
 * badge, location and point helpers, and every screen gets a code reader and a receipt reader that
 * receive onActivityResult. Runtime permissions go through the generated
 * MAActivityPermissionsDispatcher: callers queue PermissionsCallback objects per permission, only
 * the first one triggers a request, and the grant or deny handler drains the queue. onResume
 * starts the helpers and chains the location, favorites and notification prompts, and onPause
 * stops them.
 */
package com.lv.imanara.core.base.logic;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.transition.Explode;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.manager.IfLiteral;
import com.lv.imanara.core.base.manager.LVWindowManager;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.FCMUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;
import com.lv.imanara.core.module.data.TabBarItemData;
import com.lv.imanara.module.basic.OpeningActivity;
import com.lv.imanara.module.basic.TopActivity;
import com.lv.imanara.module.codereader.CodeReader;
import com.lv.imanara.module.reciptocr.ReceiptOCRReader;
import com.lv.imanara.module.stamp.ExplicitCheckInExecutor;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

/**
 * アクティビティベースクラス
 */
@RuntimePermissions
public abstract class MAActivity extends AppCompatActivity
        implements IfLiteral,
        NavigationView.OnNavigationItemSelectedListener,
        BadgeUpdater.OnBadgeUpdatedListener,
        CurrentLocationSender.OnLocationFoundListener,
        CurrentPointFetcher.OnCurrentPointFetchedListener {

    /**
     * Location callbacks waiting for a permission result; the first entry starts the request,
     * later ones only wait, and each grant or deny path empties the list.
     */
    private ArrayList<PermissionsCallback> mAccessFineLocationPermissionsCallBacks;

    /**
     * Camera callbacks waiting for a result; the list is emptied on grant after calling each one,
     * and on deny without calling them.
     */
    private ArrayList<PermissionsCallback> mCameraPermissionsCallbacks;

    /**
     * Notification-permission callbacks, drained with onPermitted or onDenied by the matching
     * handler.
     */
    private ArrayList<PermissionsCallback> mPostNotificationsPermissionsCallbacks;

    /**
     * Receivers of every onActivityResult; onCreate adds the code reader and then the receipt
     * reader, and that order is the delivery order.
     */
    private ArrayList<MAOnActivityResultCallback> mMaOnActivityResultCallbacks;

    /**
     * Floating ad dialog currently shown, kept so that a new one or onPause can dismiss it.
     */
    private AppCompatDialog mFloatingAdDialog;

    /**
     * Created only on the first tab's base screen or on TopActivity; started in onResume, stopped
     * in onPause, and it reports back through onBadgeUpdated.
     */
    private BadgeUpdater mBadgeUpdater;

    /**
     * Created for the first tab's base screen and again for TopActivity; if a screen is both, the
     * second assignment replaces the first. It reports through onLocationFound.
     */
    private CurrentLocationSender mCurrentLocationSender;

    /**
     * Started once in onCreate on the first tab's base screen; this class does not stop it in
     * onPause.
     */
    private MemberAttributeSender mMemberAttributeSender;

    private FavoriteShopSender mFavoriteShopSender;

    /**
     * Exists only on TopActivity; started in each onResume and cancelled in each onPause.
     */
    private CurrentPointFetcher mCurrentPointFetcher;

    /**
     * Rebuilt in each onResume on the first tab's screen and in each onLocationFound, so the
     * dialog logic works on the newest instance; cancelled in onPause.
     */
    private InductionAddFavorites mInductionAddFavorites;

    private ReceiptOCRReader mReceiptOCRReader;

    private View mSnackBarParent;

    /**
     * Falls back to a fresh toolbar lookup when no parent was set, so the result is null if the
     * layout has no tool_bar.
     */
    public View getSnackBarParent() {
        return mSnackBarParent == null ? findViewById(R.id.tool_bar) : mSnackBarParent;
    }

    public void setSnackBarParent(View SnackBarParent) {
        this.mSnackBarParent = SnackBarParent;
    }

    /**
     * スタンプ機能
     */
    public ExplicitCheckInExecutor mExplicitCheckInExecutor = null;

    /**
     * Set true on every location-denial path and never reset in this class, so later onResume
     * calls on the same instance skip the location request.
     */
    public boolean mLocationPermissionDenied = false;


    public CodeReader mCodeReader = null;

    /**
     * Set by onDeniedCamera; this class only writes it.
     */
    protected boolean mCameraPermissionDenied = false;

    private DrawerLayout mDrawerLayout;

    /**
     * Built before onCreateCalled, so a subclass can already add or hide the tab bar from there.
     */
    public TabBarController tabBarController;

    /**
     * Empty until onCreate fills it from LVWindowManager; all tab-bar lookups compare against this
     * value.
     */
    private String windowId = "";

    /**
     * Set true by initToolbarUpButtonVisibility for screens that belong to the tab bar.
     */
    private boolean upButtonDestinationToTop = false;

    /**
     * One-shot guard cleared after the first prompt, so each activity instance asks for
     * notifications at most once.
     */
    private boolean shouldShowPostNotificationPermissionPrompt = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("MAActivity onCreate class：" + String.valueOf(getClass()));

        super.onCreate(savedInstanceState);

        // The splash screen keeps its own orientation, and it is the only screen here that reads a
        // launch URI and initializes FCM messages.
        boolean isOpeningActivity = this instanceof OpeningActivity;

        //スプラッシュ画面は画面固定指定外す
        if(!isOpeningActivity) {
            // The resource is compared as the text "true"; any other value locks the screen to
            // portrait.
            if ("true".equals(getString(R.string.screen_orientation_unspecified))) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }



        // Window features must be requested before content is set, and the subclass sets its
        // content later in onCreateCalled, so this comes first.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        getWindow().setExitTransition(new Explode());

        // The request methods add to these lists without a null check, so they must exist before
        // any subclass code can ask for a permission.
        mAccessFineLocationPermissionsCallBacks = new ArrayList<PermissionsCallback>();
        mCameraPermissionsCallbacks = new ArrayList<PermissionsCallback>();
        mPostNotificationsPermissionsCallbacks = new ArrayList<PermissionsCallback>();

        mMaOnActivityResultCallbacks = new ArrayList<MAOnActivityResultCallback>();



        Intent intent;
        if (isOpeningActivity) {
            // スプラッシュ画面のフラグ情報を取得
            intent = getIntent();
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                LogUtil.d("スキーマ起動");
                // The stored command is host, a colon, then the path with one leading slash
                // removed; host "shop" with path "/list/3" becomes "shop:list/3".
                Uri uri = intent.getData();
                if (uri != null) {
                    ((MAApplication) getApplicationContext()).setLaunchedByURLScheme(true);
                    ((MAApplication) getApplicationContext()).setSchemeBootUri(uri);
                    ((MAApplication) getApplicationContext()).setFcmCommand(uri.getHost() + ":" + uri.getPath().replaceFirst("^/", ""));

                }
            }

            // FCM メッセージを初期化する。
            FCMUtil.initFCMMessage(this);
        }

        // Must come before isTabBar1BaseActivity, isIncludedInTabBar and the toolbar setup, which
        // all compare against the window id.
        setWindowId(LVWindowManager.getWindowId(this.getClass()));
        //エラーハンドリング初期化
        ApiConnectManager.getInstance().initErrorHandler();

        //タブバー初回生成生成メソッド
        tabBarController = new TabBarController(this);

        //onCreate生成
        onCreateCalled(savedInstanceState);

        //ドロワーを無効とする
        lockDrawer();

        //ツールバーUPボタン初期化
        initToolbarUpButtonVisibility();

        // Runs after onCreateCalled, so the toolbar from the subclass layout can be found; the
        // logo replaces the title on the first tab's screen.
        if(isTabBar1BaseActivity()){
            Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
            if (toolbar!=null) {
                toolbar.setLogo(R.drawable.toolbar_logo);
                toolbar.setTitle("");
            }

            mBadgeUpdater = new BadgeUpdater(this);
            mBadgeUpdater.setOnBadgeUpdatedListener(this);

            mCurrentLocationSender = new CurrentLocationSender(this);
            mCurrentLocationSender.setOnLocationFoundListener(this);

            mMemberAttributeSender = new MemberAttributeSender(this);
            mMemberAttributeSender.start();

            mFavoriteShopSender =  new FavoriteShopSender(this);
            mFavoriteShopSender.start();

        } else if (this instanceof TopActivity) {
            mBadgeUpdater = new BadgeUpdater(this);
            mBadgeUpdater.setOnBadgeUpdatedListener(this);
        }

        // TopActivity also gets the point fetcher, and a second location sender if the block above
        // already made one.
        if (this instanceof TopActivity) {
            mCurrentLocationSender = new CurrentLocationSender(this);
            mCurrentLocationSender.setOnLocationFoundListener(this);
            mCurrentPointFetcher = new CurrentPointFetcher(this);
            mCurrentPointFetcher.setOnCurrentPointFetchedListener(this);
        }


        //コード読み取り機能の初期化
        mCodeReader = new CodeReader();
        // Both readers receive every activity result, in the order they are added here.
        mMaOnActivityResultCallbacks.add(mCodeReader);

        //レシート読み取り機能の初期化
        mReceiptOCRReader = new ReceiptOCRReader();
        mMaOnActivityResultCallbacks.add(mReceiptOCRReader);

        // The overlay is only toggled when orientation is unlocked, because otherwise the screen
        // is fixed to portrait.
        if ("true".equals(getString(R.string.screen_orientation_unspecified))) {
            toggleMemberShipCardOverlay();
        }

        // A pending push or URL command is handed off by the first tab's screen once it is set up.
        if (isTabBar1BaseActivity() && ((MAApplication) getApplicationContext()).getFcmCommand() != null) {
            initGcmCommandTranslate();
        }
    }


    /**
     * Consumes the pending command: it logs an analytics event, clears the stored URI and command
     * so a later onCreate won't replay them, and then passes the command to Logic.
     */
    private void initGcmCommandTranslate() {
        LogUtil.d("MAActivity initGcmCommandTranslate");
        Logic logic;
        String param = ((MAApplication) getApplicationContext()).getFcmCommand();

        boolean isLaunchedByURLScheme = ((MAApplication) getApplicationContext()).isLaunchedByURLScheme();

        LogUtil.d("initGcmCommandTranslate param: " + param);

        // The event name depends on whether the launch came from a URL scheme or, otherwise, from
        // a push notification.
        if(isLaunchedByURLScheme) {
            GoogleAnalyticsUtil.send(getApplicationContext(), "ACTION_BOOT_FROM_URL_SCHEME", param);
        } else {
            GoogleAnalyticsUtil.send(getApplicationContext(), "BOOT_FROM_PUSH_NOTIFICATION", param);
        }
        ((MAApplication) getApplicationContext()).setSchemeBootUri(null);
        ((MAApplication) getApplicationContext()).setFcmCommand(null);

        logic = new Logic(this);
        // The second argument is passed as false and the third carries the launch source.
        logic.gcmCommandTranslate(param, false, isLaunchedByURLScheme);
    }


    /**
     * Only the first entry of the tab list counts; a non-null list is expected to hold at least
     * one item. Returns true when that item's base window id equals this screen's id.
     */
    private boolean isTabBar1BaseActivity() {

        List<TabBarItemData> listTabBarItemData = ModuleSettingManager.getInstance().getTabBarItemDataList();
        if (listTabBarItemData != null) {
            TabBarItemData firstTabbarItem = listTabBarItemData.get(0);
            if (getWindowId().equals(firstTabbarItem.getBaseWindowId())) {
                LogUtil.d("MAActivity isTabBar1BaseActivity true");
                return true;
            }
        }
        LogUtil.d("MAActivity isTabBar1BaseActivity false");
        return false;
    }

    /**
     * Stops at the first tab whose base window id matches; returns false when the list is null or
     * nothing matches.
     */
    public boolean isIncludedInTabBar() {

        List<TabBarItemData> listTabBarItemData = ModuleSettingManager.getInstance().getTabBarItemDataList();
        if (listTabBarItemData != null) {
            for (TabBarItemData tabBarItemData: listTabBarItemData) {
                if (getWindowId().equals(tabBarItemData.getBaseWindowId())) {
                    LogUtil.d("MAActivity isIncludedInTabBar true");
                    return true;
                }
            }
        }
        LogUtil.d("MAActivity isIncludedInTabBar false");
        return false;
    }

    /**
     * Does not stop at the first match, so with duplicate base window ids the last matching tab's
     * order wins; for tabs ordered 1, 2, 3 with a match on the second, the result is 2. Returns -1
     * when the screen is not in the tab bar.
     */
    public int getCurrentOrderOfTabBar() {
        int currentOrder = -1;
        List<TabBarItemData> listTabBarItemData = ModuleSettingManager.getInstance().getTabBarItemDataList();
        if (listTabBarItemData != null) {
            for (TabBarItemData tabBarItemData: listTabBarItemData) {
                if (getWindowId().equals(tabBarItemData.getBaseWindowId())) {
                    currentOrder =  tabBarItemData.getOrder();
                }
            }
        }
        LogUtil.d("MAActivity getCurrentOrderOfTabBar: " + currentOrder);
        return currentOrder;
    }

    @Override
    public void onBadgeUpdated() {
        LogUtil.d("MAActivity onBadgeUpdated");

        // Redraws every tab's badge, not only this screen's.
        if (tabBarController != null) {
            tabBarController.refreshAllTabBarBadge();
        }
    }

    private void lockDrawer() {
        // LOCK_MODE_LOCKED_CLOSED blocks the swipe gesture; the code can still close the drawer
        // with closeDrawer.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * 文言マスタから文言取得
     * @param id ID
     * @return 文言
     */
    public String getStr(String id) {
        return LiteralManager.getInstance().getStr(id);
    }

    public String getWindowId() {
        return windowId;
    }

    public void setWindowId(String windowId) {
        this.windowId = windowId;
    }

    public String getUserAgent() {
        return CoreUtil.getUserAgent(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back only shows a toast telling the user to turn the device upright and
        // does not call finish; in portrait it finishes. In both cases the event still reaches
        // super.
        switch (keyCode) {
            // 戻るボタンの処理
            case KeyEvent.KEYCODE_BACK:
                // 端末が横画面だったら、縦画面に推移するようにメッセージ
                if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
                    Toast.makeText(this, "端末を縦画面に戻してください", Toast.LENGTH_SHORT).show();
                }
                else {
                    finish();
                }
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }


    public void addTabBar() {
        if (tabBarController!=null) {
            tabBarController.addTabBar();
        }
    }

    public void hideTabBar() {
        if (tabBarController!=null) {
            tabBarController.hideTabBar();
        }
    }

    /**
     * ツールバーの文字色をテーマカラーに変更する
     */
    public void setToolbarTitleTextColor() {
        // ツールバーの設定
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        if (toolbar != null) {
            // Text and background both take their colors from the module settings' theme
            // constants.
            toolbar.setTitleTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));

            // ツールバーの背景色をテーマカラーに変更する
            toolbar.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_BACKGROUND));
        }
    }

    public void setUpButtonDestinationToTop(boolean upButtonDestinationToTop) {
        this.upButtonDestinationToTop = upButtonDestinationToTop;
    }

    /**
     * Tab-bar screens hide the arrow and set the up destination to top; every other screen shows
     * an arrow that finishes the activity.
     */
    public void initToolbarUpButtonVisibility() {
        if(isIncludedInTabBar()) {
            enableToolbarUpButton(false);
            setUpButtonDestinationToTop(true);
        } else {
            enableToolbarUpButton(true);
        }
    }

    public void enableToolbarUpButton(boolean visible) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        if (toolbar == null) {
            return;
        }
        if(visible) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(visible){
                        finish();
                    }
                }
            });
        } else {
            // A null icon removes the arrow; any earlier click listener stays attached.
            toolbar.setNavigationIcon(null);
        }
    }



    /**
     * Returns true if any tab item's reflection method name equals the argument, and false for a
     * null list.
     */
    private boolean existsReflectionMethodInTabBarSettings(String methodName) {

        List<TabBarItemData> listTabBarItemData = ModuleSettingManager.getInstance().getTabBarItemDataList();
        if (listTabBarItemData == null) {
            return false;
        }
        for (TabBarItemData tabBarItemData : listTabBarItemData) {
            String reflectionMethodName = tabBarItemData.getReflectionMethodName();
            if (reflectionMethodName.equals((methodName))) {
                return true;
            }
        }
        return false;
    }



    /**
     * The generated dispatcher calls this after a grant, yet the fine-location grant is checked
     * again here. Without it, the method marks the denial and runs the deny handler, then returns
     * early if device location is on, and otherwise runs onLocationPermissionDenied.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    synchronized void onNeedsAccessFineLocation(PermissionsCallback permissionsCallback) {

        if (!PermissionUtils.hasSelfPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LogUtil.d(getClass().getSimpleName(), "onNeedsAccessFineLocation ACCESS_FINE_LOCATION PERMISSION_DENIED(PermissionDispatcher)");
            mLocationPermissionDenied = true;
            onDeniedAccessFineLocation();
            LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            if( locationManager != null && locationManager.isLocationEnabled()){
                return;
            }
            onLocationPermissionDenied();
            return;
        }

        // The argument is ignored; the queue already holds it as its first entry, so every waiting
        // caller is told onPermitted, and the queue is cleared so the next request starts fresh.
        if (mAccessFineLocationPermissionsCallBacks != null) {
            for (PermissionsCallback callback : mAccessFineLocationPermissionsCallBacks) {
                LogUtil.d("PermissionsCallback onPermitted");
                callback.onPermitted();
            }
            mAccessFineLocationPermissionsCallBacks.clear();
        }

    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void onNeedsRecordAudio(PermissionsCallback permissionsCallback) {
        if (permissionsCallback != null) {
            permissionsCallback.onPermitted();
        }
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    synchronized void onNeedsCamera(PermissionsCallback permissionsCallback) {
        if (mCameraPermissionsCallbacks != null) {
            for (PermissionsCallback callback : mCameraPermissionsCallbacks) {
                LogUtil.d("PermissionsCallback onPermitted");
                callback.onPermitted();
            }
            mCameraPermissionsCallbacks.clear();
        }
    }

    @NeedsPermission(Manifest.permission.POST_NOTIFICATIONS)
    void onNeedsPostNotifications(PermissionsCallback permissionsCallback) {
        if (mPostNotificationsPermissionsCallbacks != null) {
            for (PermissionsCallback callback : mPostNotificationsPermissionsCallbacks) {
                LogUtil.d("PermissionsCallback onPermitted");
                callback.onPermitted();
            }
            mPostNotificationsPermissionsCallbacks.clear();
        }
    }


    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    void onDeniedAccessFineLocation() {
        LogUtil.d("onDeniedAccessFineLocation called");



        // The rationale flag is true after an earlier denial without "don't ask again", and in
        // that case a multi-line snackbar points the user to settings.
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)||
                        PermissionUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)){
            String message = "現在、位置情報取得の許可はオフになっています。現在位置情報を利用するには設定画面から位置情報取得の許可をオンにしてください。";

            MAToast.makeText(this, message, MAToast.LENGTH_SHORT).toMultipleLineSnackbar().show();
        }

        // If coarse location alone was granted, this counts as having location, and the queued
        // callbacks are told they were permitted.
        if (!hasLocationPermission()) {
            onLocationPermissionDenied();
        } else {
            for (PermissionsCallback callback : mAccessFineLocationPermissionsCallBacks) {
                callback.onPermitted();
            }
            mAccessFineLocationPermissionsCallBacks.clear();
        }
    }



    /**
     * Either fine or coarse location counts as having location.
     */
    private boolean hasLocationPermission() {
        int fineLocationResult = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationResult = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        return (fineLocationResult == PackageManager.PERMISSION_GRANTED || coarseLocationResult == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Every queued location callback receives onDenied; the clear sits outside the null check, so
     * the list must exist.
     */
    void onLocationPermissionDenied() {
        LogUtil.d("onLocationPermissionDenied called");
        mLocationPermissionDenied = true;

        if (mAccessFineLocationPermissionsCallBacks != null) {
            for (PermissionsCallback callback : mAccessFineLocationPermissionsCallBacks) {
                callback.onDenied();
            }
        }

        mAccessFineLocationPermissionsCallBacks.clear();
    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void onDeniedRecordAudio() {
        // Chooses between two messages depending on the rationale flag; the callback is never
        // called on this path.
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            String message = "チェックインするにはマイクの許可が必要です。";
            MAToast.makeText(this, message, MAToast.LENGTH_SHORT).show();
        } else {
            String message = "現在、マイクの許可はオフになっています。チェックインするには設定画面からマイクを許可してください。";
            MAToast.makeText(this, message, MAToast.LENGTH_SHORT).show();
        }

    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onDeniedCamera() {
        LogUtil.d("OnPermissionDenied called");

        mCameraPermissionDenied = true;

        // The queued camera callbacks are dropped without onDenied.
        mCameraPermissionsCallbacks.clear();

        // A message is shown only when no rationale is due, which after a denial means the user
        // chose not to be asked again.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            String message = "現在、カメラの許可はオフになっています。カメラを利用するには設定画面からカメラの許可をオンにしてください。";

            MAToast.makeText(this, message, MAToast.LENGTH_SHORT).show();
        }
    }

    @OnPermissionDenied(Manifest.permission.POST_NOTIFICATIONS)
    void onDeniedPostNotifications() {
        // 拒否後の処理
        LogUtil.d("OnPermissionDenied called");

        // Waiting callbacks are told first, and the settings message follows.
        if (mPostNotificationsPermissionsCallbacks != null) {
            for (PermissionsCallback callback : mPostNotificationsPermissionsCallbacks) {
                callback.onDenied();
            }
            mPostNotificationsPermissionsCallbacks.clear();
        }

        if (!PermissionUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
            String message = "現在、通知の許可はオフになっています。通知を受信するには、設定画面から許可をオンにしてください。";
            MAToast.makeText(this, message, MAToast.LENGTH_SHORT).toMultipleLineSnackbar().show();
        }
    }


    /**
     * The first caller triggers the dispatcher. While a request is pending, the list size is at
     * least 2 after adding, so later callers only queue; for example, two calls before a result
     * give [a, b], only a starts the request, and both get the outcome.
     */
    public synchronized void requestAccessFineLocationPermissionWithCheck(final PermissionsCallback callback) {

        mAccessFineLocationPermissionsCallBacks.add(callback);

        if (mAccessFineLocationPermissionsCallBacks.size() < 2) {
            MAActivityPermissionsDispatcher.onNeedsAccessFineLocationWithPermissionCheck(this, callback);
        }
    }


    protected void requestRecordAudioPermissionWithCheck(final PermissionsCallback callback) {
        // No queue here; each call goes straight to the dispatcher.
        MAActivityPermissionsDispatcher.onNeedsRecordAudioWithPermissionCheck(this, callback);
    }

    protected synchronized void requestCameraPermissionWithCheck(final PermissionsCallback callback) {
        // Same gate as location: only the first queued callback starts a camera request.
        mCameraPermissionsCallbacks.add(callback);
        if (mCameraPermissionsCallbacks.size() < 2) {
            MAActivityPermissionsDispatcher.onNeedsCameraWithPermissionCheck(this, callback);
        }
    }

    synchronized void requestPostNotifications(final PermissionsCallback callback) {

        // Same gate: only the first queued callback starts a notification request.
        mPostNotificationsPermissionsCallbacks.add(callback);

        if (mPostNotificationsPermissionsCallbacks.size() < 2) {
            MAActivityPermissionsDispatcher.onNeedsPostNotificationsWithPermissionCheck(this, callback);
        }
    }

    /**
     * The annotation makes the dispatcher generate initFCMUtilWithPermissionCheck; API 33 is where
     * POST_NOTIFICATIONS exists as a runtime permission.
     */
    @NeedsPermission(Manifest.permission.POST_NOTIFICATIONS)
    @TargetApi(33)
    public void initFCMUtil() {
        FCMUtil.initFCMMessage(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // An empty grantResults array, which Android can deliver when a request is interrupted, is
        // not forwarded to the dispatcher.
        if (grantResults.length >= 1) {
            MAActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        }
    }

    @Override
    protected void onResume() {
        LogUtil.d("MAActivity onResume class：" + String.valueOf(getClass()));

        super.onResume();
        ((MAApplication)getApplicationContext()).setCurrentActivity(this);

        if (mBadgeUpdater!=null) {
            mBadgeUpdater.start();
        }
        //タブバーの全バッジを更新
        if (tabBarController!=null) {
            tabBarController.refreshAllTabBarBadge();
            //自アクティビティのタブアイコンにフォーカス設定
            if(isIncludedInTabBar()) {
                // The list is known to be non-null here because isIncludedInTabBar just returned
                // true.
                for(TabBarItemData data :ModuleSettingManager.getInstance().getTabBarItemDataList()) {
                    if(getWindowId().equals(data.getBaseWindowId())){
                        tabBarController.setFocus(data);
                    }
                }
            }
        }

        if (mCurrentPointFetcher!=null) {
            mCurrentPointFetcher.start();

        }

        // On the first tab's screen, a fresh favorites helper is made. With a location sender and
        // no earlier denial, the location request runs and both outcomes end in the notification
        // prompt. Without a sender, the floating ad and the prompt show only when no favorites
        // dialog is due.
        if (isTabBar1BaseActivity()) {
            LogUtil.d("MAActivity onResume isTabBar1BaseActivity");

            mInductionAddFavorites = new InductionAddFavorites(this);
            if (mCurrentLocationSender!=null) {
                if (!mLocationPermissionDenied) {
                    /**
                     * 位置情報のパーミッションチェック後処理
                     */

                    PermissionsCallback locationPermissionsCallback = new PermissionsCallback() {

                        @Override
                        public void onPermitted() {

                            // 位置情報サービスが有効かどうかをチェック
                            int locationMode;
                            try {
                                // LOCATION_MODE_OFF means device location services are off even
                                // though the permission is held.
                                locationMode = Settings.Secure.getInt(getApplicationContext().getContentResolver(), Settings.Secure.LOCATION_MODE);
                                // 位置情報サービスが有効になっている場合
                                if (locationMode != Settings.Secure.LOCATION_MODE_OFF) {
                                    if (mCurrentLocationSender!=null) {
                                        mCurrentLocationSender.start();
                                    }
                                } else {
                                    // 位置情報サービスが無効の場合
                                    if (isTabBar1BaseActivity()) {
                                        mInductionAddFavorites.showInductionAddFavoritesDialog(null);
                                    }
                                }

                            } catch (Settings.SettingNotFoundException e) {
                                // If the setting is missing, neither the sender nor the dialog
                                // runs, but the notification prompt still follows.
                                LogUtil.d("onPermitted: " + e);
                            }
                            showPostNotificationPermissionPrompt();
                        }

                        @Override
                        public void onDenied() {
                            if (isTabBar1BaseActivity()) {
                                if (mInductionAddFavorites!=null) {
                                    mInductionAddFavorites.showInductionAddFavoritesDialog(null);
                                }
                            }
                            showPostNotificationPermissionPrompt();
                        }
                    };

                    // Because mLocationPermissionDenied is never reset, once it is set this
                    // request is skipped on every later resume of this instance.
                    requestAccessFineLocationPermissionWithCheck(locationPermissionsCallback);
                }
            }
            else {
                // mInductionAddFavorites was assigned a few lines above, so it is not null here.
                if (!mInductionAddFavorites.shouldShowInductionAddFavoritesDialog()) {
                    showFloatingDialog();
                    showPostNotificationPermissionPrompt();
                }
            }

        }

    }

    private void showPostNotificationPermissionPrompt() {
        if (shouldShowPostNotificationPermissionPrompt){
            // On API 33 and above the user is asked for POST_NOTIFICATIONS before FCM setup; older
            // versions have no such runtime permission and set up FCM directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){

                MAActivityPermissionsDispatcher.initFCMUtilWithPermissionCheck(this);

            }
            else{
                FCMUtil.initFCMMessage(this);
            }
            shouldShowPostNotificationPermissionPrompt = false;
        }
    }

    public void showFloatingDialog() {
        // Dismissing the previous dialog first keeps at most one floating ad from this activity on
        // screen.
        if (mFloatingAdDialog != null) {
            mFloatingAdDialog.dismiss();
        }
        mFloatingAdDialog = FloatingAdvertisement.showFloatingAdvertisementIfNeeded(this);
    }

    @Override
    protected void onPause() {
        // Runs first so the application stops pointing at this activity as soon as it pauses.
        clearReferences();
        super.onPause();
        LogUtil.d("MAActivity onPause class：" + String.valueOf(getClass()));

        // The stamp executor is set by subclasses; it is only stopped here.
        if (mExplicitCheckInExecutor != null) {
            mExplicitCheckInExecutor.stop();
        }
        if (mBadgeUpdater!=null) {
            mBadgeUpdater.stop();
        }
        if (mCurrentLocationSender!=null) {
            mCurrentLocationSender.stop();
        }

        // ダイアログが表示されたままバックグランドに移行したら非表示とする。
        if (mFloatingAdDialog != null) {
            mFloatingAdDialog.dismiss();
        }

        // お気に入り追加誘導のスレッドを止める
        if (mInductionAddFavorites != null) {
            mInductionAddFavorites.cancel();
        }

        if (mCurrentPointFetcher!=null) {
            mCurrentPointFetcher.cancel();
        }
    }




    /**
     * ActivityResultのハンドル
     * 登録済みの各コールバックに結果を渡す
     *
     * @param requestCode リクエストコード
     * @param resultCode 結果コード
     * @param data 受け取ったデータ
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("MAActivity onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        if(mMaOnActivityResultCallbacks != null) {
            // Each registered callback receives every result together with this activity, whatever
            // the request code.
            for (MAOnActivityResultCallback callback : mMaOnActivityResultCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data, this);
            }
        }

    }


    /**
     * 具体アクティビティからのオーバーライドメソッド
     */
    protected abstract void onCreateCalled(Bundle savedInstanceState);


    /**
     * Calledメソッドの拡張
     */
    public void onReloadContents() {
        // Only logs; subclasses can override it to reload their content.
        LogUtil.d("MAActivity onReloadContents");
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // ドロワーを閉じる
        final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Returning true marks the item as handled; this base class only closes the drawer.
        if (drawerLayout!=null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        return true;
    }

    /**
     * ドロワーを開いている場合閉じる
     */
    @Override
    public void onBackPressed() {
        final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only when none is open does the normal back handling
        // run.
        if (drawerLayout!=null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onLocationFound(Location location) {
        LogUtil.d("MAActivity onLocationFound");
        // Each location fix replaces the favorites helper created in onResume with a new one that
        // searches shops near that location.
        if (isTabBar1BaseActivity()) {
            mInductionAddFavorites = new InductionAddFavorites(this);
            mInductionAddFavorites.searchShops(location);
        }
    }

    @Override
    public void onCurrentPointFetched(MaBaasApiGetPointHistoryTotalResult result) {
        // Only logs; TopActivity or another subclass can override it to use the point total.
        LogUtil.d("MAActivity onCurrentPointFetched");
    }

    /**
     * 画面の向きに応じてMembershipCardOverlayの表示を切り替える
     */
    private void toggleMemberShipCardOverlay() {
        LogUtil.d("dev onConfigurationChanged");
        View overlay = findViewById(R.id.members_card_overlay);
        if (overlay != null) {
            // 横画面の場合のみオーバーレイを表示
            if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
                overlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //イベント処理の消費のみをおこない処理やアクション実施しない
                    }
                });
                overlay.setVisibility(View.VISIBLE);
            } else {
                overlay.setVisibility(View.GONE);
            }

        }
    }


    public void showSTMarcCafeProgressBar() {
        // Does nothing when the layout has no progress_layout.
        RelativeLayout progressBar = (RelativeLayout) findViewById(R.id.progress_layout);
        if (progressBar!=null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideSTMarcCafeProgressBar() {
        RelativeLayout progressBar = (RelativeLayout) findViewById(R.id.progress_layout);
        if (progressBar!=null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Also clears the reference on destroy, in case the activity is destroyed while it is
        // still registered.
        clearReferences();
        super.onDestroy();
    }

    private void clearReferences(){
        Activity currActivity = ((MAApplication)getApplicationContext()).getCurrentActivity();
        // Clears the reference only if it still points to this instance, so a late onDestroy of an
        // older screen does not wipe the entry a newer resumed screen has set.
        if (this.equals(currActivity))
            ((MAApplication)getApplicationContext()).setCurrentActivity(null);
    }
}

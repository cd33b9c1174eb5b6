/*
 * Runs a shop and coupon search screen that shows results two ways: as a vertical list, and as map
 * markers paired with a horizontal card strip. A sliding panel holds the search conditions. Edits
 * go into a temporary ShopSearchCondition, which is copied to the current condition when a search
 * starts. The prefecture and municipality names are then geocoded: the result either moves the
 * map, whose settled camera fires a delayed search, or starts the list and map searches directly.
 * Each search stamps a static request time so stale responses can be dropped. Static fields keep
 * scroll positions across instances, and onActivityResult sets resumeType before onResume and
 * onMapReady decide whether held results are reused.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.lv.imanara.core.base.logic.GoogleMapControl;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAToast;
import com.lv.imanara.core.base.logic.PermissionsCallback;
import com.lv.imanara.core.base.logic.ShopSearchExecutor;
import com.lv.imanara.core.base.logic.network.result.ApiGeocodingListResult;
import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.ShopSearchConditionUtil;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.base.util.MapUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.model.view.component.LocationManager;
import com.lv.imanara.core.module.data.AddressComponent;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.core.module.data.ShopSearchCondition;
import com.dortalor.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnMapReadyCallback because onResume calls getMapAsync on every resume. onMapReady
 * therefore runs again after each return to this screen. It reassigns mGoogleMap, re-registers the
 * camera, marker and strip listeners, and reapplies the resume logic.
 */
public class CouponMainActivity extends MAActivity implements OnMapReadyCallback {
    /**
     * Sent to analytics as the screen name from onStart, so it is reported every time the screen
     * becomes visible, not only on first creation.
     */
    private static final String SCREEN_NAME = "店舗検索";

    ///////////////////// Variables for ActivityResult ///////////////////////////

    /** 子画面からこの値が返された場合、この画面も終了する。 */
    public static final int ACTIVITY_RESULT_CODE_FINISH_PARENT_ACTIVITY = 100;

    /** 店舗詳細からの戻り */
    public static final int ACTIVITY_RESULT_SHOP_DETAIL = 1001;

    /** 店舗キーワード入力後 */
    public static final int ACTIVITY_RESULT_SHOP_SEARCH_KEYWORD = 1002;

    /** 店舗業種選択後 */
    public static final int ACTIVITY_RESULT_SHOP_SEARCH_BUSINESS_CATEGORY = 1003;

    /** 店舗住所入力後 */
    public static final int ACTIVITY_RESULT_SHOP_SEARCH_PREFECTURE_AND_MUNICIPALITY = 1004;

    /** Google Play Serviceの確認画面からの戻り */
    public static final int ACTIVITY_RESULT_GOOGLE_PLAY_SERVICE_END = 1005;

    ///////////////////// Variables for Intent ///////////////////////////

    /** 遷移元のActivityの種類を取得するためのRequestキー */
    public static final String EXTRA_START_TYPE = "startType";
    /** 遷移元が、keywordInputの場合 */
    public static final String START_TYPE_KEYWORD_INPUT = "keywordInput";
    /** 遷移元が、addressInputの場合 */
    public static final String START_TYPE_PREFECTURE_INPUT = "addressInput";
    /** 遷移元が、categoryInputの場合 */
    public static final String START_TYPE_BUSINESS_CATEGORY_INPUT = "categoryInput";
    /** 遷移元が、currentLocationの場合 */
    public static final String START_TYPE_CURRENT_LOCATION = "currentLocation";

    /** 入力画面でキャンセルされた場合にこの画面も終了するかを渡すキー */
    public static final String FINISH_PARENT_ACTIVITY_IF_INPUT_CANCELED = "FINISH_PARENT_ACTIVITY_IF_INPUT_CANCELED";

    /** 誘導画面から開かれたことを示すKEY_FROM_INTENTの値 */
    public static final String FROM_INDUCTION_ADD_FAVORITES = "InductionAddFavorites";

    /**
     * Intent extra read only by shouldShowInductionDialog. The dialog appears only when this extra
     * equals FROM_INDUCTION_ADD_FAVORITES; a missing extra or any other value shows nothing.
     */
    public static final String KEY_FROM_INTENT = "From";

    /**
     * Total countdown in milliseconds before a camera move turns into a search. Every new camera
     * change cancels and restarts the timer, so the camera must stay still for 1.5 seconds before
     * the list and map searches run.
     */
    private static final int VALUE_SEARCH_SHOP_COUNT_DOWN = 1500;
    /**
     * The tick interval is shorter than the total, so at most one tick fires, and onTick does
     * nothing. Only onFinish matters.
     */
    private static final int VALUE_SEARCH_SHOP_COUNT_DOWN_INTERVAL = 1400;

    ////////////////////////////////////////////////////////////////////

    /** スクロールViewの描画を待つためのミリ秒 */
    private static final int HORIZONTAL_SCROLL_VIEW_DRAW_DELAY_TIME_MILLISEC = 50;

    /**
     * Static so the value is shared by every instance of this screen. Each list search stores
     * System.currentTimeMillis here and passes the same value to the executor. The callback then
     * ignores a response whose requestTime differs, so only the newest list search fills the list.
     */
    private static long latestListSearchRequestTime = 0;
    /**
     * Map counterpart of latestListSearchRequestTime. The map callback accepts a response when its
     * requestTime equals this value or is 0, and drops anything else as stale.
     */
    private static long latestMapSearchRequestTime = 0;

    /** 画面に戻った際に、スクロールView上のポジションをフォーカスするために利用する静的フィールド */
    private static int saveFocusIndexOfHorizontalScrollView = 0;
    /** 画面に戻った際に、一覧上のポジションをフォーカスするために利用する静的フィールド */
    private static int saveFocusIndexOfVerticalList = 0;
    /**
     * Pixel top of the first visible row at the moment a list item was tapped. It is paired with
     * saveFocusIndexOfVerticalList for setSelectionFromTop when onMapReady restores the list, and
     * reset to 0 whenever a fresh list search succeeds.
     */
    private static int saveYOfVerticalList = 0;

    /**
     * This is the same ListView that other methods look up again by R.id.favorite_list. Its
     * adapter always holds shops in the same order as shopSearchResultForVerticalList, so a click
     * position indexes both.
     */
    private ListView resultListListView;
    /**
     * Built in code rather than inflated. Its card positions line up with
     * shopSearchResultForHorizontalList and mMarkerList, because cards and pins are both created
     * from that list in the same order.
     */
    private LVHorizontalScrollView resultMapHorizontalScrollView;
    /**
     * Kept as fields so onPause can stop an in-flight first-page list fetch. A new executor
     * replaces it on every list search.
     */
    private ShopSearchExecutor mVerticalListShopSearchExecutor;
    /**
     * Executor for the paged "load more" fetch triggered by scrolling to the bottom of the list.
     * It is stopped in onPause together with the others.
     */
    private ShopSearchExecutor mAddMoreShopForVerticalListShopSearchExecutor;
    /**
     * Executor for the map search that feeds the pins and the card strip. It is replaced on every
     * map search and stopped in onPause.
     */
    private ShopSearchExecutor mMapShopSearchExecutor;

    /** リスト検索時に利用 */
    private List<Shop> shopSearchResultForVerticalList;
    /** 地図検索時に利用 */
    private List<Shop> shopSearchResultForHorizontalList;

    /**
     * Set true right after a timer is created and cleared before any old timer is cancelled.
     * onFinish acts only while it is true and clears it first, so one settled camera move causes
     * at most one round of searches.
     */
    private boolean counting = false;
    /**
     * The pending debounce timer. startTimerOfStartSearchShop cancels it before creating a
     * replacement, so at most one countdown is active at a time.
     */
    private CountDownTimer countDownTimer;

    /** 選択中のマーカーのインデックス */
    private int mCurrentSelectedIndex;

    /**
     * Marker currently drawn with the selected pin. It is found in mMarkerList by indexOf, so it
     * must be the exact instance stored in the list; both marker-swapping methods keep the list
     * slot and this field in step.
     */
    private Marker mCurrentSelectedMarker;

    /** マーカータップ後のスクロールで、ハンドラ側のマーカー変更を飛ばすためのフラグ **/
    private boolean markerTapFlag = false;

    /**
     * 画面復帰時に保持している検索結果をそのまま表示するため、
     * 次のカメラ移動での再検索を抑止するフラグ
     */
    private boolean doNotSearchList = false;
    /**
     * Paired with doNotSearchList. onCameraChange skips the search when either flag is set and
     * clears both. onFinish also checks each flag separately, so a held result list is only
     * searched again if it is null.
     */
    private boolean doNotSearchMap = false;

    /**
     * アクティビティからの戻りが、入力からの戻りか、詳細からの戻りかで、どこまでのAPIを実行するかを制御する
     */
    private static final int RESUME_TYPE_DEFAULT = 0;
    /**
     * Chosen when the child was one of the keyword, address or category input screens. onMapReady
     * then reuses held results instead of searching, and only searches for a result set that is
     * still null.
     */
    private static final int RESUME_TYPE_RESUME_FROM_INPUTS = 1;
    /**
     * Chosen on return from shop detail. onMapReady treats it the same way as a return from the
     * input screens.
     */
    private static final int RESUME_TYPE_RESUME_FROM_DETAIL = 2;
    /**
     * Reset to RESUME_TYPE_DEFAULT at the start of every onActivityResult and read in onMapReady.
     * A request code not named in the switch leaves it at the default, and onMapReady then stores
     * the condition panel as closed.
     */
    private int resumeType = RESUME_TYPE_DEFAULT;

    /**
     * 一覧の追加読み込み中はtrueにするフラグ
     */
    private boolean mIsApiExecute = false;

    /**
     * すべての結果を取得済みの場合、以降の追加読み込みを行わないためのフラグ
     */
    private boolean mIsAllContentAcquired = false;

    /**
     * Zoom used for the last programmatic camera move. It comes from MapUtil's default or from the
     * zoom level stored in User, cast from double to float for GoogleMapControl.changeMapPosition.
     */
    private float mMapZoomLevel;

    /** 初回表示かどうか。各種アクティビティからの戻り時はfalseにする */
    private boolean firstOnCreateFlag = true;

    /**
     * Builds the whole screen but starts no search; searches begin from onMapReady, the camera
     * timer or the search button. The map layout is set up first because it creates mMarkerList
     * and the card strip. The menu inflated in initializeListMapToggle must exist before any
     * changeResultView method looks up its items.
     */
    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        // Runs before setContentView, so loggingViewStatuses cannot find the sliding layout yet;
        // its null check makes it log nothing here.
        loggingViewStatuses(getClass().getSimpleName() + " onCreateCalled");

        // Must come before every findViewById call in the initialize methods, which would
        // otherwise return null and fail on the first setter.
        setContentView(R.layout.main_activity);
        addTabBar();
        setToolbarTitleTextColor();

        //////////////////////// 地図のレイアウトについて ////////////////////////

        initializeSearchResultMapLayout();

        ///////////////////////////  リストのレイアウトについて ////////////////////////////////////

        initializeSearchResultListLayout();

        ///////////////////////  検索条件のレイアウトについて /////////////////////////////////////

        initializeSearchConditionLayout();

        ///////////////////// 地図・一覧の切替 ////////////////////////////////////

        initializeListMapToggle();

        // The same toolbar was already set up by initializeListMapToggle. Setting the title
        // afterwards leaves its menu items untouched.
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(getStr("header_shop_coupon_search"));

        //////////////////// その他 ///////////////////////////////////////////////////

        TextView noItemText = (TextView) findViewById(R.id.no_search_text);
        noItemText.setText(getStr("label_no_result_item"));

        // Runs once per creation, so the dialog does not reappear when the screen resumes from a
        // child activity.
        shouldShowInductionDialog();

    }

    /*
     * 遷移先の画面に応じて、戻り時の処理の種類を決める。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Called before onResume when a child returns. Clearing firstOnCreateFlag here keeps
        // onResume from repeating its start-type setup, which would otherwise clear the conditions
        // and reopen an input screen.
        super.onActivityResult(requestCode, resultCode, data);
        loggingViewStatuses(getClass().getSimpleName() + " onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        //戻り時にonResumeの初回処理を実行させないためのフラグ操作
        firstOnCreateFlag = false;

        // Reset first so a request code not listed below leaves the default value, and a leftover
        // value from an earlier return is never reused.
        resumeType = RESUME_TYPE_DEFAULT;
        switch (requestCode){
            // The three input screens fall through to shared handling. Each marks the return as
            // coming from inputs, and the screen finishes when the child answered with
            // ACTIVITY_RESULT_CODE_FINISH_PARENT_ACTIVITY.
            case ACTIVITY_RESULT_SHOP_SEARCH_KEYWORD:
                // no break

            case ACTIVITY_RESULT_SHOP_SEARCH_BUSINESS_CATEGORY:
                // no break

            case ACTIVITY_RESULT_SHOP_SEARCH_PREFECTURE_AND_MUNICIPALITY:
                resumeType = RESUME_TYPE_RESUME_FROM_INPUTS;
                // Any other result code just resumes, so the held results and the edited temporary
                // condition are shown by onResume and onMapReady.
                if (resultCode == ACTIVITY_RESULT_CODE_FINISH_PARENT_ACTIVITY) {
                    finish();
                }
                break;

            // Returning from detail keeps the held list and card strip. onMapReady restores their
            // saved scroll positions instead of searching again.
            case ACTIVITY_RESULT_SHOP_DETAIL:
                resumeType = RESUME_TYPE_RESUME_FROM_DETAIL;
                break;
            // A return with this request code always finishes the screen, whatever the resultCode.
            case ACTIVITY_RESULT_GOOGLE_PLAY_SERVICE_END:
                finish();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    public void onResume() {
        // firstOnCreateFlag is cleared only in onActivityResult. Until some child returns, every
        // resume that sees one of these start types reruns its setup branch.
        super.onResume();
        loggingViewStatuses(getClass().getSimpleName() + " onResume");

        Intent i = getIntent();
        String startType = i.getStringExtra(EXTRA_START_TYPE);
        // Each start-type branch clears the temporary condition, copies it to current, and
        // replaces the saved map center with a location made from null coordinates. This happens
        // before the matching input screen opens, with finishIfCanceled true.
        if (firstOnCreateFlag && (START_TYPE_KEYWORD_INPUT.equals(startType))) {
            // 遷移元のActivityの種類に応じて、条件を初期化してから入力画面を開く
            clearAllTemporarySearchCondition();
            ShopSearchConditionUtil.overwriteCurrentShopSearchConditionByTemporaryShopSearchCondition();
            User.getInstance().saveCenterPositionOfShopSearchMap(new LVLocation(null, null));
            inputKeyword(true);
        } else if (firstOnCreateFlag && (START_TYPE_PREFECTURE_INPUT.equals(startType))) {
            clearAllTemporarySearchCondition();
            ShopSearchConditionUtil.overwriteCurrentShopSearchConditionByTemporaryShopSearchCondition();
            User.getInstance().saveCenterPositionOfShopSearchMap(new LVLocation(null, null));
            selectPrefectureAndMunicipality(true);
        } else if (firstOnCreateFlag && (START_TYPE_BUSINESS_CATEGORY_INPUT.equals(startType))) {
            clearAllTemporarySearchCondition();
            ShopSearchConditionUtil.overwriteCurrentShopSearchConditionByTemporaryShopSearchCondition();
            User.getInstance().saveCenterPositionOfShopSearchMap(new LVLocation(null, null));
            selectBusinessCategory(true);
        } else if (firstOnCreateFlag && (START_TYPE_CURRENT_LOCATION.equals(startType))) {
            clearAllTemporarySearchCondition();
            ShopSearchConditionUtil.overwriteCurrentShopSearchConditionByTemporaryShopSearchCondition();
            User.getInstance().saveCenterPositionOfShopSearchMap(new LVLocation(null, null));
            // The current-location start opens no input screen. It only picks list or map from the
            // freshly cleared condition; the map is positioned later in onMapReady.
            changeResultViewByCurrentSearchCondition();
        }

        /**
         * tempとcurrentのデータを画面に再表示する
         */
        reflectTemporarySearchConditionToSearchConditionInputLayout();
        reflectCurrentSearchConditionToSearchConditionStatusLayout();


        // The map callback is requested on every resume, so onMapReady runs each time and applies
        // the resumeType chosen by onActivityResult.
        SupportMapFragment mf = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.org_map);
        if (GoogleMapControl.isGooglePlayServicesAvailable(this) && mf != null) {
            mf.getMapAsync(this);
        } else {
            /**
             * Google Play Serviceが利用できない場合の確認を行う
             */
            CoreUtil.checkGooglePlayServiceUser(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // View heights are only known after layout. The collapsed panel height is therefore copied
        // from the status strip here, once the window has focus. Afterwards the open or closed
        // panel state saved in User is restored.
        super.onWindowFocusChanged(hasFocus);
        loggingViewStatuses(getClass().getSimpleName() + " onWindowFocusChanged");

        LogUtil.d("search_condition_status_layout height:"+ findViewById(R.id.search_condition_status_layout).getHeight());
        SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // The panel height equals the status strip height, so the collapsed panel shows exactly
        // the condition summary.
        slidingUpPanelLayout.setPanelHeight(findViewById(R.id.search_condition_status_layout).getHeight());
        loggingViewStatuses(getClass().getSimpleName() + " onWindowFocusChanged2");
        changeSearchConditionInputLayoutBySavedViewState();

    }


    /**
     * 地図の表示位置を現在地に切り替え、その際のハンドラを作成します。
     */
    public void moveCenterPositionOfShopSearchMapToStarterPosition() {
        // Positions the map on the device location found by a one-shot location request. It runs
        // only when no map center is stored in User, which onMapReady checks before calling it.
        loggingViewStatuses(getClass().getSimpleName() + " moveCenterPositionOfShopSearchMapToStarterPosition");
        // Receives one message from LocationManager. On STATUS_NON_LOCATION it shows a toast and
        // leaves the camera where onMapReady put it. Otherwise it moves the camera to the fix at
        // the default zoom and stores the fix in User, where the search callbacks read it for
        // distances.
        Handler locationChangedHandler =
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        LogUtil.d("LocationChangedHandler");
                        if (msg.what == LocationManager.STATUS_NON_LOCATION) {
                            LogUtil.e("位置情報が取得できませんでした");
                            MAToast.makeText(CouponMainActivity.this,
                                    getStr("dlg_not_location"), MAToast.LENGTH_SHORT).show();

                        } else {
                            Location l = (Location) msg.obj;
                            LVLocation centerPositionOfMap = new LVLocation(
                                    MapUtil.toString(l.getLatitude()),
                                    MapUtil.toString(l.getLongitude())
                            );

                            // The default zoom is also saved in mMapZoomLevel, so later moves in
                            // this screen start from the same zoom.
                            double scaleOfMap = MapUtil.getDefaultZoomLevel();
                            mMapZoomLevel = (float) scaleOfMap;
                            GoogleMapControl.changeMapPosition(mGoogleMap, centerPositionOfMap, mMapZoomLevel);

                            // 現在地をユーザーに設定する
                            User.getInstance().setCurrentLocation(centerPositionOfMap);
                        }
                        return false;
                    }
                });

        // Skipped entirely once permission was denied earlier. If permission is granted, the
        // my-location layer is enabled and a single update is requested; a denial does nothing,
        // leaving the default position set by onMapReady.
        if (!mLocationPermissionDenied) {
            requestAccessFineLocationPermissionWithCheck(new PermissionsCallback() {
                @Override
                public void onPermitted() {
                    // 現在地表示を可能にする
                    GoogleMapControl.enableMyLocation(mGoogleMap);
                    // Stored in a field so onPause and onStop can stop a location request that is
                    // still pending when the screen goes away.
                    locationManager = new LocationManager(CouponMainActivity.this, locationChangedHandler);
                    locationManager.startOnce(CouponMainActivity.this);
                }

                @Override
                public void onDenied() {

                }
            });
        }
    }

    @Override
    protected void onPause() {
        // Stops location and every search executor. The "load more" flag is cleared together with
        // its executor; otherwise onScroll would keep refusing to page if that fetch's callback
        // never ran.
        loggingViewStatuses(getClass().getSimpleName() + " onPause");
        if(locationManager != null) {
            locationManager.stop();
        }
        if(mVerticalListShopSearchExecutor != null) {
            mVerticalListShopSearchExecutor.stop();
        }
        if(mAddMoreShopForVerticalListShopSearchExecutor != null) {
            mAddMoreShopForVerticalListShopSearchExecutor.stop();
        }
        mIsApiExecute = false;
        if(mMapShopSearchExecutor != null) {
            mMapShopSearchExecutor.stop();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        // Writes the saved card index back into the strip before the screen stops, so its position
        // matches the static index kept by the marker and strip handlers.
        loggingViewStatuses(getClass().getSimpleName() + " onStop");
        if(locationManager != null) {
            locationManager.stop();
        }
        if(resultMapHorizontalScrollView != null) {
            resultMapHorizontalScrollView.setIndex(saveFocusIndexOfHorizontalScrollView);
        }
        super.onStop();
    }

    ///////////////////////  検索条件のレイアウトについて  ////////////////////////////

    private void initializeSearchConditionLayout() {
        // Reads the shop coupon search settings. Each of the four flags hides its own input row
        // when off, and "use" together with the flags decides whether the search action area and
        // status strip appear at all.
        loggingViewStatuses(getClass().getSimpleName() + " initializeSearchConditionLayout");
        ModuleSettingData searchShopCoupon = ModuleSettingManager.getInstance().getShopCouponSearchSetting();
        SlidingUpPanelLayout slidingLayout = (SlidingUpPanelLayout)findViewById(R.id.sliding_layout);
        final LinearLayout clickableLayout = (LinearLayout)findViewById(R.id.search_condition_status_layout);
        final View background = findViewById(R.id.search_condition_background_mask);

        LinearLayout searchConditionLayout = (LinearLayout) findViewById(R.id.search_condition_layout);
        searchConditionLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        // An empty listener makes the panel clickable, so taps on blank parts of the panel are
        // consumed by it instead of reaching the map or list underneath.
        searchConditionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        clickableLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        // Tapping the status strip toggles the panel between expanded and collapsed. The id check
        // guards a listener attached to this one view only.
        clickableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.search_condition_status_layout) {
                    if(slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED){
                        closeSearchConditionInputLayout();
                    }else {
                        openSearchConditionInputLayout();
                    }
                }
            }
        });

        // The status strip and spacer stay visible when at least one condition type is enabled;
        // they are hidden only when all four flags are off.
        if(searchShopCoupon.getBoolean("enable_keyword_search") ||
                searchShopCoupon.getBoolean("enable_address_search") ||
                searchShopCoupon.getBoolean("enable_category_search") ||
                searchShopCoupon.getBoolean("enable_coupon_only_setting")) {
            //何もしない
        }
        else {
            clickableLayout.setVisibility(View.GONE);
            findViewById(R.id.search_result_condition_spacer_text).setVisibility(View.GONE);
        }

        slidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // slideOffset runs from 0 when collapsed to 1 when expanded. The dimming mask
                // appears past halfway: at 0.3 it is gone, at 0.7 it is visible.
                if(slideOffset<0.5){
                    background.setVisibility(View.GONE);
                }else{
                    background.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onPanelExpanded(View panel) {
                LogUtil.d("onPanelExpanded");
                // The expanded and collapsed states are stored in User. onWindowFocusChanged reads
                // them back through changeSearchConditionInputLayoutBySavedViewState to reopen the
                // panel as it was.
                User.getInstance().setSavedCurrentStateOfShopSearchConditionView(true);
            }

            @Override
            public void onPanelCollapsed(View panel) {
                LogUtil.d("onPanelCollapsed");
                User.getInstance().setSavedCurrentStateOfShopSearchConditionView(false);
            }

            @Override
            public void onPanelAnchored(View panel) {
            }

            @Override
            public void onPanelHidden(View panel) {
            }
        });

        // A tap on the dimmed area outside the panel collapses it.
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.search_condition_background_mask) {
                    closeSearchConditionInputLayout();
                }
            }
        });
        // Returning false hands the touch on, so the click listener above still receives the tap.
        background.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        ///////////////////////////////////////////////////////////////////////////////////////
        ///////////////////////////////////////////////////////////////////////////////////////
        ///////////////////////////////////////////////////////////////////////////////////////

        /**
         * 直接文字入力ができないように＋キーワード入力画面を起動するようにする
         */
        // キーワード
        EditText keywordEditText = (EditText) findViewById(R.id.search_condition_keyword_input_edittext);
        // Clickable but not focusable, so the soft keyboard never opens. The tap instead starts
        // the keyword input screen with finishIfCanceled false, so cancelling there only returns
        // here.
        keywordEditText.setClickable(true);
        keywordEditText.setFocusable(false);

        keywordEditText.setHint(getStr("search_default_keyword"));
        keywordEditText.setHintTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        keywordEditText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        keywordEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.search_condition_keyword_input_edittext) {
                    inputKeyword(false);
                }
            }
        });

        // Clearing touches only the temporary condition; the current condition and the shown
        // results change only when the search button is pressed.
        ImageButton keywordClearButton = (ImageButton) findViewById(R.id.search_condition_keyword_clear_button);
        keywordClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.search_condition_keyword_clear_button) {
                    clearKeyword();
                }
            }
        });

        // 設定で無効な場合は非表示にする
        if(!searchShopCoupon.getBoolean("enable_keyword_search")) {
            // Both the row and its bottom border are hidden, so no stray divider is left where the
            // row was.
            View keywordInputLayout = findViewById(R.id.search_condition_keyword_input_layout);
            keywordInputLayout.setVisibility(View.GONE);
            View keywordLayoutBottomBorder = findViewById(R.id.search_condition_keyword_input_bottom_border);
            keywordLayoutBottomBorder.setVisibility(View.GONE);
        }

        ///////////////////////////////////////////////////////////////////////////////////////
        ///////////////////////////////////////////////////////////////////////////////////////
        ///////////////////////////////////////////////////////////////////////////////////////

        // 都道府県・市区町村
        EditText prefectureAndMunicipalityEditText = (EditText) findViewById(R.id.search_condition_prefecture_municipality_input_edittext);
        // Works like the keyword field: the tap opens the prefecture and municipality picker
        // instead of taking typed text.
        prefectureAndMunicipalityEditText.setClickable(true);
        prefectureAndMunicipalityEditText.setFocusable(false);

        prefectureAndMunicipalityEditText.setHint(getStr("search_default_address"));
        prefectureAndMunicipalityEditText.setHintTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        prefectureAndMunicipalityEditText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        prefectureAndMunicipalityEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.search_condition_prefecture_municipality_input_edittext) {
                    selectPrefectureAndMunicipality(false);
                }
            }
        });

        // Clears both prefecture and municipality together. The clear button itself is shown only
        // while either name is non-empty.
        ImageButton prefectureAndMunicipalityClearButton = (ImageButton) findViewById(R.id.search_condition_prefecture_munisipality_clear_button);
        prefectureAndMunicipalityClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.search_condition_prefecture_munisipality_clear_button) {
                    clearPrefectureAndMunicipality();
                }
            }
        });

        // 設定で無効な場合は非表示にする
        if(!searchShopCoupon.getBoolean("enable_address_search")) {
            View prefectureAndMunicipalityLayout = findViewById(R.id.search_condition_prefecture_munisipality_input_layout);
            prefectureAndMunicipalityLayout.setVisibility(View.GONE);
            View prefectureAndMunicipalityLayoutBottomBorder = findViewById(R.id.search_condition_prefecture_munisipality_input_bottom_border);
            prefectureAndMunicipalityLayoutBottomBorder.setVisibility(View.GONE);
        }

        ///////////////////////////////////////////////////////////////////////////////////////
        ///////////////////////////////////////////////////////////////////////////////////////
        ///////////////////////////////////////////////////////////////////////////////////////

        // 店の種類
        EditText businessCategoryEditText = (EditText) findViewById(R.id.search_condition_business_category_input_edittext);
        // Works like the other fields: the tap opens the business category picker, and direct
        // typing is blocked.
        businessCategoryEditText.setClickable(true);
        businessCategoryEditText.setFocusable(false);

        businessCategoryEditText.setHint(getStr("search_default_category"));
        businessCategoryEditText.setHintTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        businessCategoryEditText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        businessCategoryEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.search_condition_business_category_input_edittext) {
                    selectBusinessCategory(false);
                }
            }
        });

        ImageButton businessCategoryClearButton = (ImageButton) findViewById(R.id.search_condition_business_category_clear_button);
        businessCategoryClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.search_condition_business_category_clear_button) {
                    clearBusinessCategory();
                }
            }
        });

        // 設定で無効な場合は非表示にする
        if(!searchShopCoupon.getBoolean("enable_category_search")) {
            View lineLayout = findViewById(R.id.search_condition_business_category_input_layout);
            lineLayout.setVisibility(View.GONE);
            View businessCategoryBottomBorder = findViewById(R.id.search_condition_business_category_input_bottom_border);
            businessCategoryBottomBorder.setVisibility(View.GONE);
        }

        ///////////////////////////////////////////////////////////////////////////////////////
        ///////////////////////////////////////////////////////////////////////////////////////
        ///////////////////////////////////////////////////////////////////////////////////////

        // クーポンのみ
        Switch couponOnlySwitch = (Switch) findViewById(R.id.search_condition_coupon_only_switch);
        couponOnlySwitch.setText(getStr("search_title_coupon_only"));
        couponOnlySwitch.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        // Writes the switch state straight into the temporary condition. When
        // reflectTemporarySearchConditionToSearchConditionInputLayout calls setChecked and the
        // state changes, this fires and writes back the value it was just given.
        couponOnlySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.getId() == R.id.search_condition_coupon_only_switch) {
                    ShopSearchCondition temporaryShopSearchCondition = ShopSearchConditionUtil.getTemporaryShopSearchCondition();
                    temporaryShopSearchCondition.setCouponOnlySearch(isChecked);
                    ShopSearchConditionUtil.setTemporaryShopSearchCondition(temporaryShopSearchCondition);
                }
            }
        });

        // 設定で無効な場合は非表示にする
        if( !searchShopCoupon.getBoolean("enable_coupon_only_setting")) {
            // When the coupon row is hidden, the last visible row above it loses its bottom
            // border. Category is checked first, then address, then keyword, from the bottom row
            // upward. For example, with category off and address on, the address border is
            // removed.
            View lineLayout = findViewById(R.id.search_condition_coupon_only_input_layout);
            lineLayout.setVisibility(View.GONE);
            // 最後に表示される項目のボトムボーダーを消す
            if( searchShopCoupon.getBoolean("enable_category_search")) {
                View lineLayoutBottomBorder = findViewById(R.id.search_condition_business_category_input_bottom_border);
                lineLayoutBottomBorder.setVisibility(View.GONE);

            } else if( searchShopCoupon.getBoolean("enable_address_search")) {
                View lineLayoutBottomBorder = findViewById(R.id.search_condition_prefecture_munisipality_input_bottom_border);
                lineLayoutBottomBorder.setVisibility(View.GONE);

            } else if( searchShopCoupon.getBoolean("enable_keyword_search")) {
                View lineLayoutBottomBorder = findViewById(R.id.search_condition_keyword_input_bottom_border);
                lineLayoutBottomBorder.setVisibility(View.GONE);
            }
        }

        ///////////////////////////////////////////////////////////////////////////////////////
        ///////////////////////////////////////////////////////////////////////////////////////
        ///////////////////////////////////////////////////////////////////////////////////////

        // クリアボタン
        Button clearButton = (Button) findViewById(R.id.search_condition_all_clear_button);

        // The all-clear button resets only the temporary condition.
        clearButton.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));
        clearButton.setText(getStr("clear_button_title"));
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel fields are redrawn from an empty condition, but the results and status
                // line still reflect the current condition until a search runs.
                if(v.getId() == R.id.search_condition_all_clear_button) {
                    // 条件をすべてクリアし、画面を再描画
                    clearAllTemporarySearchCondition();
                }
            }
        });

        Button searchButton = (Button) findViewById(R.id.search_condition_search_button);
        searchButton.setText(getStr("search_button_title"));
        searchButton.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT_OPPOSITE));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters. The temporary condition must become current before the list or
                // map view is chosen from it, and before searchShop geocodes and searches with it.
                if(v.getId() == R.id.search_condition_search_button) {
                    // temporaryShopSearchConditionをcurrentに移す
                    ShopSearchConditionUtil.overwriteCurrentShopSearchConditionByTemporaryShopSearchCondition();

                    // 検索条件に基づいて検索結果の表示方法を切換え
                    changeResultViewByCurrentSearchCondition();

                    //店舗検索を実施する。
                    searchShop();
                }
            }
        });

        /**
         * 検索条件がすべて無効、または検索設定が使われない場合は、検索条件のボタンと表示を非表示にする。
         */
        if(!searchShopCoupon.getBoolean("enable_keyword_search") &&
                !searchShopCoupon.getBoolean("enable_address_search") &&
                !searchShopCoupon.getBoolean("enable_category_search") &&
                !searchShopCoupon.getBoolean("enable_coupon_only_setting") ||
                !searchShopCoupon.getBoolean("use")
             ){
            // && binds tighter than ||, so this hides the area when all four flags are off, or
            // whenever "use" is false even if some flags are on.
            View searchActionLayout = findViewById(R.id.search_condition_search_action_layout);
            searchActionLayout.setVisibility(View.GONE);
            findViewById(R.id.search_condition_status_layout).setVisibility(View.GONE);
            findViewById(R.id.search_result_condition_spacer_text).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.search_condition_status_label)).setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));

        // Background and border colors come from module settings. They are applied last so that
        // even hidden rows carry the theme if they are shown later.
        findViewById(R.id.search_condition_input_layout).setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        findViewById(R.id.search_condition_keyword_input_layout).setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        findViewById(R.id.search_condition_business_category_input_layout).setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        findViewById(R.id.search_condition_prefecture_munisipality_input_layout).setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        findViewById(R.id.search_condition_coupon_only_input_layout).setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        findViewById(R.id.search_condition_search_action_layout).setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        findViewById(R.id.search_result_condition_spacer_layout).setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        findViewById(R.id.search_condition_keyword_input_bottom_border).setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));
        findViewById(R.id.search_condition_business_category_input_bottom_border).setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));
        findViewById(R.id.search_condition_prefecture_munisipality_input_bottom_border).setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));
        findViewById(R.id.search_condition_action_layout_top_border).setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));
    }

    ///////////////////////  検索結果リストのレイアウトについて  ////////////////////////////

    private void initializeSearchResultListLayout() {
        // Sets up the list result area: the empty-result texts, the item click that opens detail,
        // and the scroll listener that triggers paging. The footer starts in the normal state.
        loggingViewStatuses(getClass().getSimpleName() + " initializeSearchResultListLayout");
        // リスト関連
        View resultListLayout = findViewById(R.id.search_result_list_layout);
        resultListLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        View noItemImageFrame = findViewById(R.id.result_list_no_item_image_frame);
        noItemImageFrame.setVisibility(View.GONE);
        TextView scrollTipsText = (TextView) findViewById(R.id.result_list_no_item_tips);
        scrollTipsText.setText(getStr("label_shop_list_non_item_tips"));
        scrollTipsText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        TextView noItemDescriptionText = (TextView) findViewById(R.id.result_list_no_item_description);
        noItemDescriptionText.setText(getStr("label_shop_list_non_item_description"));
        noItemDescriptionText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        resultListListView = (ListView) findViewById(R.id.favorite_list);
        resultListListView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        resultListListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saves the first visible position and its pixel offset before leaving for detail.
                // onMapReady restores both with setSelectionFromTop. getChildAt(0) exists here
                // because a row was just tapped.
                saveFocusIndexOfVerticalList = resultListListView.getFirstVisiblePosition();
                saveYOfVerticalList = resultListListView.getChildAt(0).getTop();

                // The click position indexes shopSearchResultForVerticalList directly, because the
                // adapter receives the same shops in the same order.
                Shop shop = shopSearchResultForVerticalList.get(position);
                GoogleAnalyticsUtil.send(getApplicationContext(),
                        "TAPPED_SHOP_SEARCH_RESULT_ITEM",
                        shop.getShopId());

                // Detail opens only when checkOverLimitCoupon passes. Tapping a shop whose coupon
                // end time has passed sends the analytics event and nothing else.
                if(checkOverLimitCoupon(shop)){
                    User.getInstance().setSelectedShopEntity(getApplicationContext(), shop);
                    Intent gotoFavoriteShopDetailHtmlActivity = new Intent(CouponMainActivity.this, ShopDetailHtmlActivity.class);
                    startActivityForResult(gotoFavoriteShopDetailHtmlActivity, ACTIVITY_RESULT_SHOP_DETAIL);
                }


            }
        });
        resultListListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                /**
                 * 読み込み中、または全件取得済みの場合は、APIを実行しない
                 */
                if (mIsApiExecute || mIsAllContentAcquired) {
                    return;
                }

                // Lists with fewer than two rows never page.
                if (totalItemCount < 2) {
                    return;
                }

                // 下まで行ったことが判定できるので、次のリストを取ってくる。
                if((totalItemCount != 0) && (firstVisibleItem + visibleItemCount == totalItemCount)){
                    LogUtil.d("継ぎ足し契機");
                    addMoreResultForVerticalList();
                    // The flag goes up right after the request is started and is cleared in that
                    // request's callback. Further scroll events in between fall into the early
                    // return above.
                    mIsApiExecute = true;
                }
            }
        });

        View loading = findViewById(R.id.list_additional_loading_background);
        loading.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        View border = findViewById(R.id.list_additional_loading_border);
        border.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));
        TextView textView = (TextView)findViewById(R.id.list_additional_loading_text);
        textView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));

        // The list area starts visible and empty, without a spinner, until the first search result
        // arrives.
        changeVerticalListToNormalState();

    }

    ///////////////////////  検索結果地図のレイアウトについて  ////////////////////////////

    private void initializeSearchResultMapLayout() {
        // Creates the horizontal card strip in code and the marker list. Both must exist before
        // onMapReady or any search callback uses them.
        loggingViewStatuses(getClass().getSimpleName() + " initializeSearchResultMapLayout");
        TextView noItemTipsText = (TextView) findViewById(R.id.no_search_text);
        noItemTipsText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        /**
         * 横スクロールビューを生成し、bottom_sliderの先頭に追加する
         */
        resultMapHorizontalScrollView = new LVHorizontalScrollView(this);
        resultMapHorizontalScrollView.setId(R.id.horizonalScrollView);
        resultMapHorizontalScrollView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        resultMapHorizontalScrollView.initOtherResource(
                (ImageView) findViewById(R.id.gallery_right),
                (ImageView) findViewById(R.id.gallery_left),
                (ProgressBar) findViewById(R.id.map_progressbar_small),
                (TextView) findViewById(R.id.no_search_text));
        resultMapHorizontalScrollView.setProgressVisibility(View.VISIBLE);

        RelativeLayout bottomSlider = (RelativeLayout) findViewById(R.id.bottom_slider);
        bottomSlider.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // Index 0 makes the strip the first child of the slider, so views already in the slider
        // are drawn above it.
        bottomSlider.addView(resultMapHorizontalScrollView, 0);

        // マーカー
        mMarkerList = new ArrayList<>();
    }

    // 地図の初期化
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Runs after every resume, because onResume requests the map each time. Listeners are
        // re-registered on each call, and the camera is positioned last.
        LogUtil.d("CouponMainActivity onMapReady");

        mGoogleMap = googleMap;

        //地図の標準事項の設定を実施。
        GoogleMapControl.setupGoogleMap(mGoogleMap);

        // Enables the my-location layer only when permission is already granted or granted now. A
        // denial leaves the map without it.
        if (!mLocationPermissionDenied) {
            requestAccessFineLocationPermissionWithCheck(new PermissionsCallback() {
                @Override
                public void onPermitted() {
                    GoogleMapControl.enableMyLocation(mGoogleMap);
                }

                @Override
                public void onDenied() {

                }
            });
        }

        // Every camera movement restarts the search timer. If either doNotSearch flag is set,
        // exactly one camera change is swallowed and both flags are cleared; that is the
        // programmatic move at the end of this method.
        mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                LogUtil.d("■■■■■■■■■onCameraChange");
                /* 画面復帰直後のカメラ移動では検索しないようにするため*/
                if(!doNotSearchList && !doNotSearchMap){
                    startTimerOfStartSearchShop(position);
                }else{
                    /* フラグを下す。*/
                    doNotSearchList =false;
                    doNotSearchMap =false;
                }
            }
        });

        /*マーカーをタップした時の処理*/
        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                changeActiveMarker(marker);
                saveFocusIndexOfHorizontalScrollView = mCurrentSelectedIndex;
                LogUtil.e("check_index:"+ saveFocusIndexOfHorizontalScrollView);
                /* 横スクロール時に、マーカー変更のハンドラー処理を飛ばすためのフラグ */
                markerTapFlag = true;

                /* スクロールビューをタップしたマーカーのポジションに合わせる*/
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        resultMapHorizontalScrollView.setIndex(saveFocusIndexOfHorizontalScrollView);
                    }
                });
                // Returning true consumes the tap, so the map's default marker behavior, such as
                // moving the camera, does not happen and does not restart the search timer.
                return true;
            }
        });

        /* 横スクロールのポジションが変わったときに、マーカーの選択を変更する*/
        Handler changePositionHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(markerTapFlag){
                    /* Mapのmarkerをタップしたときの処理のため、マーカーの変更は必要ないので処理を飛ばす*/
                    markerTapFlag = false;
                    return false;
                }
                if(msg != null){
                    saveFocusIndexOfHorizontalScrollView = msg.arg1; //アクティビティが停止する前に保存しておく。
                    int toHere = msg.arg1;
                    setMarkerIndex(toHere);
                    return false;
                }else{
                    return false;
                }
            }
        });
        resultMapHorizontalScrollView.setChangePostionHandler(changePositionHandler);

        // On return from inputs or detail, a result set that is already held is redisplayed at its
        // saved position instead of being searched again. The matching doNotSearch flag swallows
        // the camera change caused by the reposition below.
        if ((resumeType == RESUME_TYPE_RESUME_FROM_INPUTS) || (resumeType == RESUME_TYPE_RESUME_FROM_DETAIL)) {
            LogUtil.d("onResume RESUME_TYPE_RESUME_FROM_INPUTS or RESUME_TYPE_RESUME_FROM_DETAIL");
            /* 検索結果を保持している場合は、保存しておいた位置で表示する。
             * 保持していない場合は検索する。
             */
            if(shopSearchResultForVerticalList == null){
                startSearchShopForVerticalList();
            }else{
                resultListListView.setSelectionFromTop(saveFocusIndexOfVerticalList, saveYOfVerticalList);
                doNotSearchList =true;
            }
            if(shopSearchResultForHorizontalList == null){
                startSearchShopForMapResult();
            }else{
                resultMapHorizontalScrollView.setIndex(saveFocusIndexOfHorizontalScrollView);
                doNotSearchMap = true;
            }
        } else {
            // On any other resume, the condition panel is stored as closed, so
            // onWindowFocusChanged collapses it.
            LogUtil.d("onResume RESUME_TYPE_DEFAULT");
            User.getInstance().setSavedCurrentStateOfShopSearchConditionView(false);
        }

        // カメラ位置を変更する。
        LVLocation centerPositionOfMap = User.getInstance().loadCenterPositionOfShopSearchMap();
        if (centerPositionOfMap.isEmpty()) {
            centerPositionOfMap = MapUtil.getDefaultLocation();
            mMapZoomLevel = (float) MapUtil.getDefaultZoomLevel();
            GoogleMapControl.changeMapPosition(mGoogleMap, centerPositionOfMap, mMapZoomLevel);
            // 現在地に移動。
            moveCenterPositionOfShopSearchMapToStarterPosition();
        } else {
            //Userに保存されているものがあれば、そこに移動する。
            mMapZoomLevel = (float) User.getInstance().loadZoomLevelOfShopSearchMap();
            GoogleMapControl.changeMapPosition(mGoogleMap, centerPositionOfMap, mMapZoomLevel);
        }

        // 保存された状態に従って表示。
        changeResultViewBySavedViewState();
    }

    ///////////////////////  地図・一覧の切替について  ////////////////////////////

    private void initializeListMapToggle() {
        // The search action item is hidden from the menu. The listener still toggles the panel if
        // that item is clicked, and both view-mode items also collapse the panel.
        loggingViewStatuses(getClass().getSimpleName() + " initializeListMapToggle");
        Toolbar toolbarMap = (Toolbar) findViewById(R.id.tool_bar);
        toolbarMap.inflateMenu(R.menu.menu_shop_search);
        Menu menu = toolbarMap.getMenu();
        MenuItem mapMenuItem = menu.findItem(R.id.action_search);
        mapMenuItem.setVisible(false);
        toolbarMap.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
                if (item.getItemId() == R.id.action_search) {
                    if(slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED){
                        closeSearchConditionInputLayout();
                    }else {
                        openSearchConditionInputLayout();
                    }

                } else if (item.getItemId() == R.id.action_show_result_by_list) {
                    changeResultViewToVerticalList();
                    closeSearchConditionInputLayout();

                } else if (item.getItemId() == R.id.action_show_result_by_map) {
                    changeResultViewToMap();
                    closeSearchConditionInputLayout();

                }
                // Returning false reports the click as unhandled to the toolbar, even after acting
                // on it.
                return false;
            }
        });
    }

    ////////////////////////////// 地図操作用 /////////////////////////////////

    private GoogleMap mGoogleMap;
    List<Marker> mMarkerList;
    private LocationManager locationManager;


    /**
     * 一覧表示・地図表示を切り替えるときは、こちらのメソッドを利用すること。
     */
    private void changeResultViewToVerticalList() {
        // In list mode both layouts stay VISIBLE, and the list layout covers the map. Only the
        // menu item for switching back to the map is shown. The saved flag true means list mode.
        loggingViewStatuses(getClass().getSimpleName() + " changeResultViewToVerticalList");
        LinearLayout mapLayout = (LinearLayout) findViewById(R.id.search_result_map_layout);
        LinearLayout listLayout = (LinearLayout) findViewById(R.id.search_result_list_layout);
        MenuItem menuItem = ((Toolbar) findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_show_result_by_list);
        MenuItem mapMenuItem = ((Toolbar) findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_show_result_by_map);

        mapLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.VISIBLE);
        mapMenuItem.setVisible(true);
        menuItem.setVisible(false);
        //Userに状態を保存しておく。
        User.getInstance().setSavedCurrentStateOfShopSearchResultView(true);
    }

    /**
     * In map mode the list is INVISIBLE rather than GONE, so it keeps its place in the layout. The
     * menu offers the list item instead.
     */
    private void changeResultViewToMap() {
        loggingViewStatuses(getClass().getSimpleName() + " changeResultViewToMap");
        LinearLayout mapLayout = (LinearLayout) findViewById(R.id.search_result_map_layout);
        LinearLayout listLayout = (LinearLayout) findViewById(R.id.search_result_list_layout);
        MenuItem menuItem = ((Toolbar) findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_show_result_by_list);
        MenuItem mapMenuItem = ((Toolbar) findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_show_result_by_map);

        mapLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.INVISIBLE);
        mapMenuItem.setVisible(false);
        menuItem.setVisible(true);
        //Userに状態を保存しておく。
        User.getInstance().setSavedCurrentStateOfShopSearchResultView(false);
    }

    /**
     * The map is chosen only when prefecture id, municipality id and keyword are all null; any one
     * of them set chooses the list. For example, a keyword with no address gives the list.
     */
    private void changeResultViewByCurrentSearchCondition() {
        loggingViewStatuses(getClass().getSimpleName() + " changeResultViewByCurrentSearchCondition");
        ShopSearchCondition shopSearchCondition = ShopSearchConditionUtil.getCurrentShopSearchCondition();
        if(shopSearchCondition.getPrefectureId() == null && shopSearchCondition.getMunicipalityId() == null
                && shopSearchCondition.getKeyword() == null){
            changeResultViewToMap();
        }else {
            changeResultViewToVerticalList();
        }
    }

    private void changeResultViewBySavedViewState() {
        loggingViewStatuses(getClass().getSimpleName() + " changeResultViewBySavedViewState");
        // The User flag is true for the list and false for the map. It is written by
        // changeResultViewToVerticalList and changeResultViewToMap.
        if (User.getInstance().getSavedCurrentStateOfShopSearchResultView()) {
            changeResultViewToVerticalList();
        } else {
            changeResultViewToMap();
        }
    }

    /** 一時的な検索条件を入力欄に表示する */
    private void reflectTemporarySearchConditionToSearchConditionInputLayout() {
        // Shows the temporary condition, not the current one, in the panel. Each clear button is
        // visible only while its value is non-empty; the address button shows when either the
        // prefecture or the municipality name is non-empty.
        loggingViewStatuses(getClass().getSimpleName() + " reflectTemporarySearchConditionToSearchConditionInputLayout");
        ShopSearchCondition shopSearchCondition = ShopSearchConditionUtil.getTemporaryShopSearchCondition();

        //keyword
        EditText keywordEditText = (EditText) findViewById(R.id.search_condition_keyword_input_edittext);
        keywordEditText.setText(shopSearchCondition.getKeyword());

        //prefectureAndMunicipality
        EditText prefectureAndMunicipalityEditText = (EditText) findViewById(R.id.search_condition_prefecture_municipality_input_edittext);
        prefectureAndMunicipalityEditText.setText(shopSearchCondition.getPrefectureAndMunicipalityName());

        //businessCategory
        EditText businessCategoryEditText = (EditText) findViewById(R.id.search_condition_business_category_input_edittext);
        businessCategoryEditText.setText(shopSearchCondition.getBusinessCategoryName());

        Switch couponOnlySwitch = (Switch) findViewById(R.id.search_condition_coupon_only_switch);
        couponOnlySwitch.setChecked(shopSearchCondition.isCouponOnlySearch());

        ImageButton keywordClearButton = (ImageButton) findViewById(R.id.search_condition_keyword_clear_button);
        if(TextUtils.isEmpty(shopSearchCondition.getKeyword())) {
            keywordClearButton.setVisibility(View.INVISIBLE);
        }else {
            keywordClearButton.setVisibility(View.VISIBLE);
        }

        ImageButton prefectureAndMunicipalityClearButton = (ImageButton) findViewById(R.id.search_condition_prefecture_munisipality_clear_button);
        if(TextUtils.isEmpty(shopSearchCondition.getPrefectureName()) && TextUtils.isEmpty(shopSearchCondition.getMunicipalityName())) {
            prefectureAndMunicipalityClearButton.setVisibility(View.INVISIBLE);
        }else {
            prefectureAndMunicipalityClearButton.setVisibility(View.VISIBLE);
        }

        ImageButton businessCategoryClearButton = (ImageButton) findViewById(R.id.search_condition_business_category_clear_button);
        if(TextUtils.isEmpty(shopSearchCondition.getBusinessCategoryName())) {
            businessCategoryClearButton.setVisibility(View.INVISIBLE);
        }else {
            businessCategoryClearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The status label and the spacer both get the same description of the current condition. The
     * panel height is reset from the strip, and onWindowFocusChanged sets it again once the layout
     * is measured.
     */
    private void reflectCurrentSearchConditionToSearchConditionStatusLayout() {
        loggingViewStatuses(getClass().getSimpleName() + " reflectCurrentSearchConditionToSearchConditionStatusLayout");
        ShopSearchCondition shopSearchCondition = ShopSearchConditionUtil.getCurrentShopSearchCondition();

        TextView textView = (TextView) findViewById(R.id.search_condition_status_label);
        textView.setText(shopSearchCondition.getConditionDescriptionString(getStr("search_log_default"), getStr("search_log_prefix"), getStr("search_title_coupon_only")));

        TextView textViewSearchConditionSpaceFileld = (TextView) findViewById(R.id.search_result_condition_spacer_text);
        textViewSearchConditionSpaceFileld.setText(shopSearchCondition.getConditionDescriptionString(getStr("search_log_default"), getStr("search_log_prefix"), getStr("search_title_coupon_only")));

        SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slidingUpPanelLayout.setPanelHeight(findViewById(R.id.search_condition_status_layout).getHeight());
    }

    /**
     * Expanding the panel triggers onPanelExpanded, which stores the open state in User.
     */
    private void openSearchConditionInputLayout() {
        loggingViewStatuses(getClass().getSimpleName() + " openSearchConditionInputLayout");
        SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * Collapsing the panel stores the closed state through onPanelCollapsed. It is also called
     * before searches and view switches, so results are not hidden behind the panel.
     */
    private void closeSearchConditionInputLayout() {
        loggingViewStatuses(getClass().getSimpleName() + " closeSearchConditionInputLayout");
        SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    /**
     * Restores the panel to the state the slide listener last stored in User.
     */
    private void changeSearchConditionInputLayoutBySavedViewState() {
        if (User.getInstance().getSavedCurrentStateOfShopSearchConditionView()) {
            openSearchConditionInputLayout();
        } else {
            closeSearchConditionInputLayout();
        }
    }

    /** 入力画面関連*/
    private void inputKeyword(boolean finishIfCanceled) {
        // finishIfCanceled is passed to the input screen. When it answers with
        // ACTIVITY_RESULT_CODE_FINISH_PARENT_ACTIVITY, onActivityResult finishes this screen. Only
        // the keyword screen opens without a transition animation.
        loggingViewStatuses(getClass().getSimpleName() + " inputKeyword");
        Intent intent = new Intent(CouponMainActivity.this, ShopSearchKeywordInputActivity.class);
        intent.putExtra(FINISH_PARENT_ACTIVITY_IF_INPUT_CANCELED, finishIfCanceled);
        startActivityForResult(intent, ACTIVITY_RESULT_SHOP_SEARCH_KEYWORD);
        overridePendingTransition(0, 0);
    }

    /**
     * Opens the prefecture and municipality picker. Its result returns through
     * ACTIVITY_RESULT_SHOP_SEARCH_PREFECTURE_AND_MUNICIPALITY.
     */
    private void selectPrefectureAndMunicipality(boolean finishIfCanceled) {
        loggingViewStatuses(getClass().getSimpleName() + " selectPrefectureAndMunicipality");
        Intent intent = new Intent(CouponMainActivity.this, ShopSearchPrefectureInputActivity.class);
        intent.putExtra(FINISH_PARENT_ACTIVITY_IF_INPUT_CANCELED, finishIfCanceled);
        startActivityForResult(intent, ACTIVITY_RESULT_SHOP_SEARCH_PREFECTURE_AND_MUNICIPALITY);

    }

    /**
     * Opens the business category picker under its own request code, which onActivityResult
     * handles like the other input screens.
     */
    private void selectBusinessCategory(boolean finishIfCanceled) {
        loggingViewStatuses(getClass().getSimpleName() + " selectBusinessCategory");
        Intent intent = new Intent(CouponMainActivity.this, ShopSearchBusinessCategoryInputActivity.class);
        intent.putExtra(FINISH_PARENT_ACTIVITY_IF_INPUT_CANCELED, finishIfCanceled);
        startActivityForResult(intent, ACTIVITY_RESULT_SHOP_SEARCH_BUSINESS_CATEGORY);

    }

    private void clearKeyword(){
        loggingViewStatuses(getClass().getSimpleName() + " clearKeyword");
        // temporaryConditionのみを直接変更して、画面を再描画。
        ShopSearchCondition temporaryShopSearchCondition = ShopSearchConditionUtil.getTemporaryShopSearchCondition();
        temporaryShopSearchCondition.setKeyword(null);
        ShopSearchConditionUtil.setTemporaryShopSearchCondition(temporaryShopSearchCondition);
        reflectTemporarySearchConditionToSearchConditionInputLayout();
    }

    /**
     * Both halves of the address are set to null, since the panel shows them as one field.
     */
    private void clearPrefectureAndMunicipality(){
        loggingViewStatuses(getClass().getSimpleName() + " clearPrefectureAndMunicipality");
        ShopSearchCondition temporaryShopSearchCondition = ShopSearchConditionUtil.getTemporaryShopSearchCondition();
        temporaryShopSearchCondition.setPrefecture(null, null);
        temporaryShopSearchCondition.setMunicipality(null, null);
        ShopSearchConditionUtil.setTemporaryShopSearchCondition(temporaryShopSearchCondition);
        reflectTemporarySearchConditionToSearchConditionInputLayout();
    }

    /**
     * Category name and id are both cleared, then the input rows are redrawn.
     */
    private void clearBusinessCategory(){
        loggingViewStatuses(getClass().getSimpleName() + " clearBusinessCategory");
        ShopSearchCondition temporaryShopSearchCondition = ShopSearchConditionUtil.getTemporaryShopSearchCondition();
        temporaryShopSearchCondition.setBusinessCategory(null, null);
        ShopSearchConditionUtil.setTemporaryShopSearchCondition(temporaryShopSearchCondition);
        reflectTemporarySearchConditionToSearchConditionInputLayout();
    }

    /**
     * Replaces the temporary condition with a new ShopSearchCondition and redraws the input rows.
     * The current condition is left as it was.
     */
    private void clearAllTemporarySearchCondition(){
        loggingViewStatuses(getClass().getSimpleName() + " clearAllTemporarySearchCondition");
        ShopSearchCondition temporaryShopSearchCondition = new ShopSearchCondition();
        ShopSearchConditionUtil.setTemporaryShopSearchCondition(temporaryShopSearchCondition);
        reflectTemporarySearchConditionToSearchConditionInputLayout();
    }

    /**
     * Updates the status line, collapses the panel and shows both result areas as searching before
     * geocoding. The searches themselves start from the geocode callback or from the camera timer
     * it triggers.
     */
    private void searchShop() {
        loggingViewStatuses(getClass().getSimpleName() + " searchShop");

        reflectCurrentSearchConditionToSearchConditionStatusLayout();
        closeSearchConditionInputLayout();

        changeMapToSearchingState();
        changeVerticalListToSearhingState();

        //ジオコードを間にはさむように
        startGeoCodeByCurrentSearchCondition();

    }
    /** 地名から位置を取得し、currentSearchConditionへ反映する。結果により地図を移動するか検索を開始する。
     * */
    private void startGeoCodeByCurrentSearchCondition() {
        // Geocodes the current address and writes the outcome through the temporary condition into
        // current. A viewport result fits the map to it and returns without searching; the camera
        // then settles and the timer searches. A point result moves the map at the default zoom
        // with range 0. With no usable result, place data is cleared and both searches start
        // directly.
        loggingViewStatuses(getClass().getSimpleName() + " startGeoCodeByCurrentSearchCondition");

        Handler geoCodeHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                ApiGeocodingListResult apiGeocodingListResult = (ApiGeocodingListResult)msg.obj;
                ShopSearchCondition temporaryShopSearchCondition = ShopSearchConditionUtil.getTemporaryShopSearchCondition();

                AddressComponent addressComponent = null;
                if(apiGeocodingListResult != null) {
                    //最初のList要素だけとって来ればいい
                    try {
                        // An empty component list throws here. addressComponent then stays null,
                        // and the code falls through to the searches without geocoding.
                        addressComponent = apiGeocodingListResult.getAddressComponentList().get(0);
                    }catch (IndexOutOfBoundsException e){
                        //結果が0件の場合
                    }

                    if (addressComponent != null) {
                        //ビューポートを持っている場合は、その範囲に地図を移動
                        if (addressComponent.getViewportNorthEastLatLng() != null && addressComponent.getViewportSouthWestLatLng() != null) {
                            //KeyWord
                            temporaryShopSearchCondition.setNameOfPlace(addressComponent.getAddress());
                            //CenterLatLng
                            temporaryShopSearchCondition.setCenterLatLng(addressComponent.getViewportCenterLatLng());
                            //Range
                            temporaryShopSearchCondition.setRange(addressComponent.getRange().intValue());
                            ShopSearchConditionUtil.setTemporaryShopSearchCondition(temporaryShopSearchCondition);
                            // temporaryをcurrentへ移してしまう
                            ShopSearchConditionUtil.overwriteCurrentShopSearchConditionByTemporaryShopSearchCondition();
                            //ステータス表示
                            reflectCurrentSearchConditionToSearchConditionStatusLayout();
                            //地図の操作
                            GoogleMapControl.fitBounds(mGoogleMap, addressComponent.getViewportSouthWestLatLng(), addressComponent.getViewportNorthEastLatLng());

                            // No search is started here. fitBounds moves the camera, so
                            // onCameraChange starts the timer, and onFinish runs both searches
                            // once the map has settled.
                            return false;
                        } else {
                            //ビューポートを持っていない場合は、緯度経度で地図を移動
                            if (addressComponent.getLatLng() != null) {
                                //KeyWord
                                temporaryShopSearchCondition.setNameOfPlace(addressComponent.getAddress());
                                //CenterLatLng
                                temporaryShopSearchCondition.setCenterLatLng(addressComponent.getLatLng());
                                //Range
                                temporaryShopSearchCondition.setRange(0);
                                ShopSearchConditionUtil.setTemporaryShopSearchCondition(temporaryShopSearchCondition);
                                // temporaryをcurrentへ移してしまう
                                ShopSearchConditionUtil.overwriteCurrentShopSearchConditionByTemporaryShopSearchCondition();
                                //ステータス表示
                                reflectCurrentSearchConditionToSearchConditionStatusLayout();
                                //地図の操作
                                mMapZoomLevel = (float) MapUtil.getDefaultZoomLevel();
                                GoogleMapControl.changeMapPosition(mGoogleMap, addressComponent.getLatLng(), mMapZoomLevel);

                                return false;
                            }
                        }
                    }
                }

                //Geocodeで位置が得られなかった場合はこちらへ来る
                //KeyWord
                temporaryShopSearchCondition.setNameOfPlace(null);
                //CenterLatLng
                temporaryShopSearchCondition.setCenterLatLng(null);
                //Range
                temporaryShopSearchCondition.setRange(0);
                ShopSearchConditionUtil.setTemporaryShopSearchCondition(temporaryShopSearchCondition);
                // temporaryをcurrentへ移してしまう
                ShopSearchConditionUtil.overwriteCurrentShopSearchConditionByTemporaryShopSearchCondition();
                //ステータス表示
                reflectCurrentSearchConditionToSearchConditionStatusLayout();

                //リストをスタート
                startSearchShopForVerticalList();
                //マップをスタート
                startSearchShopForMapResult();
                return false;
            }
        });

        // The query joins the prefecture and municipality names, each treated as empty when null,
        // then trims the result. For example, a prefecture with no municipality sends the
        // prefecture name alone.
        ShopSearchCondition shopSearchCondition = ShopSearchConditionUtil.getCurrentShopSearchCondition();
        //都道府県名と市区町村名をクエリ文字列に
        String prefectureName = shopSearchCondition.getPrefectureName()==null? "" : shopSearchCondition.getPrefectureName();
        String municipalityName=shopSearchCondition.getMunicipalityName()==null? "" : shopSearchCondition.getMunicipalityName();
        String adressQuery = (prefectureName+municipalityName).trim();

        ApiConnectManager.getInstance().getGeocodingList(
                getWindowId(),
                CouponMainActivity.this,
                adressQuery,
                geoCodeHandler
        );
    }

    // 地図の位置が変わったときに、検索開始までのタイマーを生成するメソッド
    private void startTimerOfStartSearchShop(final CameraPosition position) {
        // Each call cancels the pending timer and starts a new one, so a burst of camera changes
        // ends in a single search. For example, changes at 0, 0.5 and 1.0 seconds produce one
        // search at about 2.5 seconds.
        loggingViewStatuses(getClass().getSimpleName() + " startTimerOfStartSearchShop");
        counting = false;
        //既に起動しているタイマーを終了
        if(countDownTimer != null){
            countDownTimer.cancel();
        }

        LogUtil.e("タイマーセットします");
        countDownTimer =
                new CountDownTimer(VALUE_SEARCH_SHOP_COUNT_DOWN, VALUE_SEARCH_SHOP_COUNT_DOWN_INTERVAL) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {
                        // When the timer ends, the map center, a range computed from the visible
                        // latitude span and the zoom are saved. The map search reads them back
                        // from User; the zoom is cast to int, so 14.7 is stored as 14.
                        if(counting) {
                            counting = false;
                            /* 地図の中心位置をセーブ */
                            User.getInstance().saveCenterPositionOfShopSearchMap(GoogleMapControl.getCenterPositionOfMap(mGoogleMap));
                            // サーチレンジをセーブ
                            User.getInstance().saveRangeOfShopSearchMap(
                                    MapUtil.getRange(GoogleMapControl.getLatitudeSpan(mGoogleMap)));
                            //ズームレベルを保存
                            User.getInstance().saveZoomLevelOfShopSearchMap((int) position.zoom);

                            // A flag set by onMapReady means results are already held. The flag is
                            // cleared, and a search runs only if those results are actually null.
                            if(doNotSearchList) {
                                doNotSearchList = false;
                                if(shopSearchResultForVerticalList == null) {
                                    startSearchShopForVerticalList();
                                }
                            }else {
                                startSearchShopForVerticalList();
                            }
                            if(doNotSearchMap) {
                                doNotSearchMap = false;
                                if(shopSearchResultForHorizontalList == null) {
                                    startSearchShopForMapResult();
                                }
                            }else {
                                startSearchShopForMapResult();
                            }
                        }
                    }
                };
        // Set before start so onFinish finds it true; a cancelled timer never reaches onFinish.
        counting = true;
        countDownTimer.start();
    }

    // 地図用のリクエストを投げるメソッド
    private void startSearchShopForMapResult() {
        // Searches around the center and range saved in User, up to 30 shops from offset 0. The
        // callback drops stale responses, filters coupon-only results, fills the horizontal list,
        // draws one pin per shop in list order, and builds matching cards.
        loggingViewStatuses(getClass().getSimpleName() + " startSearchShopForMapResult");
        // マーカーをすべて削除する
        clearAllMarkers();
        changeMapToSearchingState();

        LVLocation centerOfMap = User.getInstance().loadCenterPositionOfShopSearchMap();
        ShopSearchCondition shopSearchCondition = ShopSearchConditionUtil.getCurrentShopSearchCondition();
        int range = User.getInstance().loadRangeOfShopSearchMap();
        latestMapSearchRequestTime = System.currentTimeMillis();
        LogUtil.d("mapSearch Start");
        mMapShopSearchExecutor = new ShopSearchExecutor(this);
        mMapShopSearchExecutor.fetch(centerOfMap, range, shopSearchCondition, 30, 0, null, null, latestMapSearchRequestTime,
                new ShopSearchExecutor.SearchShopListFetcherListener() {
                    @Override
                    public void onFetched(List<Shop> shopList, long requestTime) {
                        // A response stamped with an older request time is ignored. A response
                        // with requestTime 0 is always accepted.
                        if(requestTime != latestMapSearchRequestTime && requestTime != 0) {
                            // 古いレスポンスを除外。
                            LogUtil.d("map old response");
                            return;
                        }
                        LogUtil.d("map latest response");
                        if((shopList == null)||(shopList.size() == 0)) {
                            resultMapHorizontalScrollView.showNoItem();
                            return;
                        }
                        // The list object is reused and cleared, not replaced, so the card click
                        // handler created for an earlier result reads the new contents.
                        if (shopSearchResultForHorizontalList ==null) {
                            shopSearchResultForHorizontalList = new ArrayList<>();
                        }else{
                            shopSearchResultForHorizontalList.clear();
                        }
                        // The focus is reset so a new result starts at the first item. Setting the
                        // index waits HORIZONTAL_SCROLL_VIEW_DRAW_DELAY_TIME_MILLISEC (50 ms) for
                        // the child views to be drawn.
                        saveFocusIndexOfHorizontalScrollView = 0;
                        LogUtil.d("map shops: start");
                        // Distances are measured from the location that
                        // moveCenterPositionOfShopSearchMapToStarterPosition stored in User.
                        for (Shop shop : shopList) {
                            shop.calculateDistance(
                                    User.getInstance().getCurrentLocation().getLatToDouble(),
                                    User.getInstance().getCurrentLocation().getLonToDouble());
                            LogUtil.d("map shops:" + shop.getCompanyName());
                        }
                        LogUtil.d("map shops: end");

                        // クーポンのみ検索の場合、期間限定クーポンを持たない店舗を除外する。
                        ShopSearchCondition shopSearchCondition = ShopSearchConditionUtil.getCurrentShopSearchCondition();
                        List<Shop> removeShopList = new ArrayList<>();
                        // Removals are collected first and applied with removeAll after the loop.
                        // Removing inside the for-each loop would throw
                        // ConcurrentModificationException.
                        for (Shop shop : shopList) {
                            if(shopSearchCondition.isCouponOnlySearch()) {
                                if( !shop.hasLimitedCoupon()){
                                    removeShopList.add(shop);
                                }
                            }
                        }
                        shopList.removeAll(removeShopList);
                        //ローカルのフィルター後に、改めて0件チェック
                        if(shopList.size() <= 0) {
                            resultMapHorizontalScrollView.showNoItem();
                            return;
                        }

                        // ここからCouponFilter後のshopListにて
                        for (Shop shop : shopList) {
                            if (shop != null) {
                                shopSearchResultForHorizontalList.add(shop);
                            }
                        }

                        resultMapHorizontalScrollView.clear();
                        // Pins are created in list order. Marker i therefore belongs to card i and
                        // to shop i, which setMarkerIndex and the marker tap rely on.
                        addPin(shopSearchResultForHorizontalList);

                        // 横スクロールに乗せる
                        LVHorizontalScrollViewItem item = new LVHorizontalScrollViewItem(getApplicationContext());

                        // A card tap carries its index in arg1. That index selects the shop from
                        // shopSearchResultForHorizontalList, and detail opens only if
                        // checkOverLimitCoupon passes.
                        item.setClickHandle(new Handler(new Handler.Callback(){
                           @Override
                           public boolean handleMessage(Message msg) {
                               if(msg != null) {
                                   saveFocusIndexOfHorizontalScrollView = msg.arg1;
                                   int transForShopDetail = msg.arg1;
                                   LogUtil.e("trans_shop_detail:"+ transForShopDetail);
                                   Shop shop = shopSearchResultForHorizontalList.get(transForShopDetail);
                                   GoogleAnalyticsUtil.send(getApplicationContext(),
                                           "TAPPED_SHOP_SEARCH_RESULT_ITEM",
                                           shop.getShopId());
                                   if (checkOverLimitCoupon(shop)) {
                                       User.getInstance().setSelectedShopEntity(getApplicationContext(), shop);
                                       Intent gotoFavoriteShopDetailHtmlActivity = new Intent(CouponMainActivity.this, ShopDetailHtmlActivity.class);
                                       startActivityForResult(gotoFavoriteShopDetailHtmlActivity, ACTIVITY_RESULT_SHOP_DETAIL);
                                   }
                               }
                               return false;
                           }
                        }));

                        List<View> viewList = item.getViewList(shopSearchResultForHorizontalList);
                        resultMapHorizontalScrollView.addChildItemList(viewList);
                        resultMapHorizontalScrollView.showScrollView();
                        // アイテムの描画をまたないといけないので、Delayを設けている。
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resultMapHorizontalScrollView.init();
                                resultMapHorizontalScrollView.setIndex(saveFocusIndexOfHorizontalScrollView);
                                resultMapHorizontalScrollView.setVisibility(View.VISIBLE);
                                //選択中のマーカーを合わせる
                                setMarkerIndex(saveFocusIndexOfHorizontalScrollView);
                            }
                        }, HORIZONTAL_SCROLL_VIEW_DRAW_DELAY_TIME_MILLISEC);

                        //検索結果の表示方法をセーブされたフラグに基づいて切換え
                        changeResultViewBySavedViewState();
                    }
                }
        );
    }

    // 一覧用のリクエストを投げるメソッド
    private void startSearchShopForVerticalList() {
        // Loads the first page of up to 30 shops with range 0. It uses the geocoded center from
        // the current condition when there is one, and otherwise the map center saved in User.
        loggingViewStatuses(getClass().getSimpleName() + " startSearchShopForVerticalList");
        changeVerticalListToSearhingState();


        ShopSearchCondition shopSearchCondition = ShopSearchConditionUtil.getCurrentShopSearchCondition();

        LVLocation centerLocation;
        if(shopSearchCondition.getCenterLatLng() != null){
            centerLocation = new LVLocation(
                    shopSearchCondition.getCenterLatLng().latitude,
                    shopSearchCondition.getCenterLatLng().longitude
            );
        }else {
            //shopSearchConditionに座標情報を含んでいない場合は、保持している地図の中心座標を利用する。
            centerLocation = User.getInstance().loadCenterPositionOfShopSearchMap();
        }

        //range
        int range = 0;

        LogUtil.d("listSearch Start");
        latestListSearchRequestTime = System.currentTimeMillis();
        mVerticalListShopSearchExecutor = new ShopSearchExecutor(this);

        mVerticalListShopSearchExecutor.fetch(centerLocation, range, shopSearchCondition, 30, 0, null,
                null, latestListSearchRequestTime, new ShopSearchExecutor.SearchShopListFetcherListener() {
            @Override
            public void onFetched(List<Shop> shopList, long requestTime) {
                // A response is dropped as stale when its stamp differs from the latest list
                // request; only the newest one fills the list.
                if(requestTime != latestListSearchRequestTime && latestListSearchRequestTime != 0) {
                    // 古いレスポンスを除外。
                    LogUtil.d("list old response");
                    return;
                }
                LogUtil.d("list latest response");

                if((shopList == null)||(shopList.size() == 0)){
                    changeVerticalListToNoItemState();
                    return;
                }

                // A new first page always resets paging and the saved scroll position. The list
                // then reopens at the top, and later scrolling can request further pages.
                if (shopSearchResultForVerticalList ==null) {
                    shopSearchResultForVerticalList = new ArrayList<>();
                    mIsAllContentAcquired = false;
                }else{
                    //すでにある場合は、クリア
                    shopSearchResultForVerticalList.clear();
                    mIsAllContentAcquired = false;
                }
                saveFocusIndexOfVerticalList = 0;
                saveYOfVerticalList = 0;

                // A new adapter is built for every search and set on the list at the end.
                // addMoreResultForVerticalList appends to this same adapter.
                FavoriteShopCouponAdapter arrayAdapter = new FavoriteShopCouponAdapter(CouponMainActivity.this);
                LogUtil.d("list shops: start");
                for (Shop shop : shopList) {
                    shop.calculateDistance(
                            User.getInstance().getCurrentLocation().getLatToDouble(),
                            User.getInstance().getCurrentLocation().getLonToDouble());
                    LogUtil.d("list shops:" + shop.getCompanyName());
                }
                LogUtil.d("list shops: end");

                // クーポンのみ検索の場合、期間限定クーポンを持たない店舗を除外する。
                ShopSearchCondition shopSearchCondition = ShopSearchConditionUtil.getCurrentShopSearchCondition();
                List<Shop> removeShopList = new ArrayList<>();
                for (Shop shop : shopList) {
                    if(shopSearchCondition.isCouponOnlySearch()) {
                        if( !shop.hasLimitedCoupon()){
                            removeShopList.add(shop);
                        }
                    }
                }
                shopList.removeAll(removeShopList);

                //ローカルのフィルター後に、改めて0件チェック
                if(shopList.size() <= 0) {
                    changeVerticalListToNoItemState();
                    return;
                }

                //30件未満なら、全件取得済みとする
                if (30 > shopList.size()) {
                    mIsAllContentAcquired = true;
                }

                // ここからCouponFilter後のshopListにて
                for (Shop shop : shopList) {
                    if (shop != null) {
                        shopSearchResultForVerticalList.add(shop);
                        arrayAdapter.add(shop);
                    }
                }

                ListView listView = (ListView) findViewById(R.id.favorite_list);
                // Setting the adapter replaces the old rows all at once, after the list of shops
                // is complete.
                listView.setAdapter(arrayAdapter);
                changeVerticalListToNormalState();

                //検索結果の表示方法をセーブされたフラグに基づいて切換え
                changeResultViewBySavedViewState();
            }
        });
    }

    // 一覧の最後までスクロールした場合に、続きを取得するメソッド
    private void addMoreResultForVerticalList() {
        // Fetches the next page of 30, using the current list length as the offset. For example,
        // with 30 rows shown it asks from offset 30. It passes request time 0, so no stale check
        // applies, and it uses the same center rules as the first page.
        loggingViewStatuses(getClass().getSimpleName() + " addMoreResultForVerticalList");

        // 読み込み中の表示を出し、取得後にGONEとする。
        View loading = findViewById(R.id.list_additional_loading_layout);
        loading.setVisibility(View.VISIBLE);

        final ShopSearchCondition shopSearchCondition = ShopSearchConditionUtil.getCurrentShopSearchCondition();

        LVLocation centerLocation;
        if(shopSearchCondition.getCenterLatLng() != null){
            centerLocation = new LVLocation(
                    shopSearchCondition.getCenterLatLng().latitude,
                    shopSearchCondition.getCenterLatLng().longitude
            );
        }else {
            //shopSearchConditionに座標情報を含んでいない場合は、保持している地図の中心座標を利用する。
            centerLocation = User.getInstance().loadCenterPositionOfShopSearchMap();
        }

        //range
        int range = 0;

        mAddMoreShopForVerticalListShopSearchExecutor = new ShopSearchExecutor(this);
        mAddMoreShopForVerticalListShopSearchExecutor.fetch(centerLocation, range, shopSearchCondition, 30,
                shopSearchResultForVerticalList.size(), null, null, 0, new ShopSearchExecutor.SearchShopListFetcherListener() {
                    @Override
                    public void onFetched(List<Shop> shopList, long requestTime) {
                        // An empty or null page resets mIsApiExecute here before returning.
                        if((shopList == null)||(shopList.size() == 0)){
                            mIsApiExecute = false;
                            findViewById(R.id.list_additional_loading_layout).setVisibility(View.GONE);
                            return;
                        }

                        if (shopSearchResultForVerticalList == null) {
                            shopSearchResultForVerticalList = new ArrayList<>();
                        }
                        if (shopList == null) {
                            findViewById(R.id.list_additional_loading_layout).setVisibility(View.GONE);
                            return;
                        }

                        // adapterにも逐次追加
                        ListView listView = (ListView) findViewById(R.id.favorite_list);
                        // This is the adapter set by startSearchShopForVerticalList, and new shops
                        // are appended to it. The list and adapter grow together, so click
                        // positions still match.
                        FavoriteShopCouponAdapter arrayAdapter = (FavoriteShopCouponAdapter) listView.getAdapter();

                        // クーポンのみ検索の場合、期間限定クーポンを持たない店舗を除外する。
                        ShopSearchCondition shopSearchCondition = ShopSearchConditionUtil.getCurrentShopSearchCondition();
                        List<Shop> removeShopList = new ArrayList<>();
                        for (Shop shop : shopList) {
                            if(shopSearchCondition.isCouponOnlySearch()) {
                                if( !shop.hasLimitedCoupon()){
                                    removeShopList.add(shop);
                                }
                            }
                        }
                        shopList.removeAll(removeShopList);

                        //30件未満なら、全件取得済みとする
                        if (30 > shopList.size()) {
                            mIsAllContentAcquired = true;
                        }
                        // ここからCouponFilter後のshopListにて
                        for (Shop shop : shopList) {
                            if (shop != null) {
                                shopSearchResultForVerticalList.add(shop);
                                arrayAdapter.add(shop);
                            }
                        }
                        // Cleared only after the rows are added, so onScroll cannot start the next
                        // page while this one is still being merged.
                        mIsApiExecute = false;

                        changeVerticalListToNormalState();

                        //検索結果の表示方法をセーブされたフラグに基づいて切換え
                        changeResultViewBySavedViewState();

                        // 追加完了後に読み込み中の表示をGONE
                        findViewById(R.id.list_additional_loading_layout).setVisibility(View.GONE);
                    }
                }
        );
    }

    /**
     * The strip switches to its searching display; pins are cleared separately by
     * startSearchShopForMapResult.
     */
    private void changeMapToSearchingState() {
        loggingViewStatuses(getClass().getSimpleName() + " changeMapToSearchingState");
        resultMapHorizontalScrollView.setSearchingState();
    }

    /**
     * Makes the strip visible without changing its contents.
     */
    private void changeMapToNormalState() {
        resultMapHorizontalScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Searching state: the container stays visible, the list is hidden, the spinner is shown and
     * the no-result layout is hidden.
     */
    private void changeVerticalListToSearhingState() {
        loggingViewStatuses(getClass().getSimpleName() + " changeVerticalListToSearhingState");

        RelativeLayout listLayout = (RelativeLayout) findViewById(R.id.result_list_layout);
        ListView listView = (ListView) findViewById(R.id.favorite_list);
        LinearLayout errorLayout = (LinearLayout) findViewById(R.id.result_list_no_item_layout);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.list_progressbar_small);

        listLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * No-result state: the list container is hidden and the no-result layout is shown, with no
     * spinner.
     */
    private void changeVerticalListToNoItemState() {
        loggingViewStatuses(getClass().getSimpleName() + " changeVerticalListToNoItemState");

        RelativeLayout listLayout = (RelativeLayout) findViewById(R.id.result_list_layout);
        ListView listView = (ListView) findViewById(R.id.favorite_list);
        LinearLayout errorLayout = (LinearLayout) findViewById(R.id.result_list_no_item_layout);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.list_progressbar_small);

        listView.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Normal state: the list and its container are visible, and the spinner and no-result layout
     * are hidden.
     */
    private void changeVerticalListToNormalState() {
        loggingViewStatuses(getClass().getSimpleName() + " changeVerticalListToNormalState");

        RelativeLayout listLayout = (RelativeLayout) findViewById(R.id.result_list_layout);
        ListView listView = (ListView) findViewById(R.id.favorite_list);
        LinearLayout errorLayout = (LinearLayout) findViewById(R.id.result_list_no_item_layout);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.list_progressbar_small);

        listView.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
    }

    /**
     * Always clears the old pins first. A null list leaves the map empty; otherwise it adds one
     * normal pin per shop, in list order, from the shop's GPS coordinates.
     */
    private void addPin(final List<Shop> list) {

        clearAllMarkers();

        if (list == null) {
            return;
        }else {
            Marker markerForSearch;
            for (Shop shop : list) {
                LVLocation location = new LVLocation(shop.getShopGpsLat(), shop.getShopGpsLon());
                markerForSearch = GoogleMapControl.addMarker(mGoogleMap, location, R.drawable.map_pin_normal);
                mMarkerList.add(markerForSearch);
            }
        }
    }

    /**
     * Returns false for a null shop and true for a shop without a coupon id. Otherwise it returns
     * true only when the coupon end time, parsed as JST yyyyMMddHHmm, is still in the future; a
     * coupon that has ended blocks opening the detail screen.
     */
    private boolean checkOverLimitCoupon(Shop shop){
        if(shop == null){
            return false;
        }else {
            if(shop.getCouponId() != null){
                if(MADateTimeUtil.isFutureDateTime(MADateTimeUtil.convertFromJSTyyyyMMddHHmm(shop.getCouponTo()))){
                    return true;
                }else {
                    return false;
                }
            }else {
                return true;
            }
        }
    }
    /**
     * スライドパネルの状態をログに出力する。
     */
    private void loggingViewStatuses(String from) {
        // The null check matters because this method is also called before setContentView, when
        // the sliding layout does not exist yet.
        SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        if(slidingUpPanelLayout != null) {
            LogUtil.d(from + " sliding_layout: panelHeight" + slidingUpPanelLayout.getPanelHeight());
            LogUtil.d(from + " sliding_layout: panelState:" + (slidingUpPanelLayout.getPanelState() ==null?"NULL":slidingUpPanelLayout.getPanelState().toString()));
        }
    }

    /**
     * Maps a view's visibility to a readable label: "NULL" when no view has the id, and "UNKNOWN"
     * for values other than the three visibility constants.
     */
    private String getViewVisibilityString(int viewId) {
        String ret;
        View view = findViewById(viewId);
        if(view == null) {
            return "NULL";
        }

        switch(view.getVisibility()) {
            case View.VISIBLE: ret = "VISIBLE";
                break;
            case View.GONE: ret = "GONE";
                break;
            case View.INVISIBLE: ret = "INVISIBLE";
                break;
            default: ret = "UNKNOWN";
        }
        return ret;
    }
    //////////////////////////////////////////////////////////

    @Override
    protected void onDestroy() {
        // Removes this screen's markers from the map and empties mMarkerList when the activity is
        // destroyed.
        super.onDestroy();
        LogUtil.i("onDestroy");
        clearAllMarkers();
    }

    /**
     * ポジションを変更したら、マーカーの選択も変更する。
     */
    public void setMarkerIndex(int viewPosition) {

        /*地図上のマーカーを変更*/
        if(viewPosition < mMarkerList.size()) {
            Marker marker = mMarkerList.get(viewPosition);
            changeActiveMarker(marker);
        }
    }

    /**
     * Clears the map's markers and the list together. mCurrentSelectedMarker is not reset, but it
     * is no longer in the list, so the next deselection finds index -1 and skips it.
     */
    private void clearAllMarkers() {
        LogUtil.d(getClass().getSimpleName() + " clearAllMarkers");
        GoogleMapControl.clearMarkers(mGoogleMap);
        mMarkerList.clear();
    }

    public void changeActiveMarker(Marker marker) {
        // A marker's icon is changed by adding a new marker with the selected pin and removing the
        // old one. The new instance takes the old list slot, so indexes stay aligned with the
        // cards. Markers not in the list are ignored.
        int index = mMarkerList.indexOf(marker);

        // 現在のマーカーリストに無いものだった場合は何も変更しない。
        if (index > -1) {

            // 前に選択されていたマーカーを非選択にする
            changeCurentActiveMarkerToInactive();

            // 新しく選ばれたマーカーを選択状態で追加する。
            Marker newSelectedMarker = GoogleMapControl.addMarker(
                    mGoogleMap, marker.getPosition(), marker.getTitle(), marker.getSnippet(), R.drawable.map_pin_selected);
            mCurrentSelectedMarker = newSelectedMarker;
            marker.remove();    // 古いマーカーを削除
            mMarkerList.set(index, newSelectedMarker);    // マーカーを更新
            mCurrentSelectedIndex = index;
        }
    }

    /**
     * Swaps the previously selected marker back to a normal pin at the same list slot. Nothing
     * happens when it is absent from the list, for example after clearAllMarkers.
     */
    private void changeCurentActiveMarkerToInactive() {
        int index = mMarkerList.indexOf(mCurrentSelectedMarker);
        if (index > -1) {
            Marker newMarker = GoogleMapControl.addMarker(
                    mGoogleMap,
                    mCurrentSelectedMarker.getPosition(),
                    mCurrentSelectedMarker.getTitle(),
                    mCurrentSelectedMarker.getSnippet(),
                    R.drawable.map_pin_normal
            );
            mCurrentSelectedMarker.remove();    // 古いマーカーを削除
            mMarkerList.set(index, newMarker);
        }
    }

    /**
     * 誘導画面から開かれた場合に、ダイアログを表示するメソッドです。
     */
    private void shouldShowInductionDialog() {
        // Shows a one-button information dialog only when the starting intent carries
        // KEY_FROM_INTENT equal to FROM_INDUCTION_ADD_FAVORITES. OK simply dismisses it.
        Intent i = getIntent();
        String from = i.getStringExtra(KEY_FROM_INTENT);
        if((from != null)&&(from.equals(FROM_INDUCTION_ADD_FAVORITES))) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getStr("dlg_favorite_induction_title_on_map"));
            builder.setMessage(getStr("label_favorite_induction_message_on_map"));
            builder.setPositiveButton(getStr("button_ok"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }
}

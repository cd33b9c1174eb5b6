/*
 * Shows the user's downloaded coupons in a tabbed ViewPager built from MyCouponPagerAdapter. On a
 * fresh start it picks the first page from module settings and stored coupons. After a recreation
 * it restores the adapter state and the page index saved in onSaveInstanceState, which onPause
 * keeps current in mViewPagerCurrent. The list fragments call back through onSeeDetail: a shop
 * coupon is stored on the User singleton and opens a detail activity. A common coupon opens a
 * dialog whose updates refresh the tab badges and every registered CommonCouponsUpdatedListener.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.module.coupon.common.CommonCouponDetailDialog;
import com.lv.imanara.module.coupon.common.CommonCouponDownloadedListFragment;
import com.lv.imanara.module.coupon.common.CommonCouponUtils;
import com.dortalor.R;

import java.util.ArrayList;

public class MyCouponActivity extends MAActivity
        implements ShopCouponDownloadedListFragment.CouponListFragmentInteractionListener,
        CommonCouponDownloadedListFragment.DownloadedCommonCouponListFragmentInteractionListener {

    private static final String SCREEN_NAME = "マイクーポン一覧";
    /**
     * Bundle keys for the pager adapter's saved state and for the current page index.
     */
    private static final String STATE_COUPON_SECTIONS_PAGER_ADAPTER = "STATE_COUPON_SECTIONS_PAGER_ADAPTER";
    private static final String STATE_VIEWPAGER_CURRENT = "STATE_VIEWPAGER_CURRENT";

    /**
     * Page index carried across recreation: read from the pager in onPause, written to the Bundle
     * in onSaveInstanceState and read back on restore.
     */
    private int mViewPagerCurrent;

    private MyCouponPagerAdapter mMyCouponPagerAdapter;

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * Told in registration order each time the common coupon dialog reports an update; duplicates
     * are not filtered.
     */
    private ArrayList<CommonCouponsUpdatedListener> mCommonCouponsUpdatedListeners = new ArrayList<>();
    public interface CommonCouponsUpdatedListener {
        void onUpdated();
    }
    /**
     * At most one detail dialog is kept; showCouponDetailDialog dismisses the previous one before
     * creating another.
     */
    private CommonCouponDetailDialog mCommonCouponDetailDialog;
    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_coupon_card);
        LogUtil.d("MyCouponActivity onCreateCalled");
        addTabBar();
        setToolbarTitleTextColor();
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(getStr("header_my_coupon"));

        //モジュール設定を取得した上で、表示フラグメントの出し分けを行う
        ModuleSettingData limitCouponSetting = ModuleSettingManager.getInstance().getLimitCoupon();
        ModuleSettingData commonCouponSetting = ModuleSettingManager.getInstance().getCommonCouponList();

        // Create the adapter that will return a fragment for each
        // section of the activity.
        mMyCouponPagerAdapter = new MyCouponPagerAdapter(getSupportFragmentManager(), MyCouponActivity.this);

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mViewPager.setAdapter(mMyCouponPagerAdapter);

        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mTabLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_BACKGROUND));
        mTabLayout.setTabTextColors(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT_SUB),
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));
        mTabLayout.setSelectedTabIndicatorColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        mTabLayout.setupWithViewPager(mViewPager);

        // A null bundle means a fresh start rather than a recreation.
        if (savedInstanceState == null) {
            // 画面回転以外の起動した場合:通常起動
            // タブの初期表示位置はどちらかのリスト初期位置にする
            if (commonCouponSetting.getUse() && CommonCouponUtils.existsActiveCouponsInDB(getApplicationContext())) {
                mViewPager.setCurrentItem(1);
            } else if (User.getInstance().isDLCoupon()) {
                mViewPager.setCurrentItem(0);
            }
            // Tabs are hidden when exactly one of the two coupon modules is on, either limit on
            // and common off or the reverse; with both on or both off they stay.
            if (limitCouponSetting.getUse() && !commonCouponSetting.getUse() ||
                    (!limitCouponSetting.getUse() && commonCouponSetting.getUse())) {
                findViewById(R.id.tabs).setVisibility(View.GONE);
                // Toolbarのスクロールフラグを解除
                AppBarLayout.LayoutParams p = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
                // Clearing the scroll flags keeps the toolbar fixed while the tab row is gone.
                p.setScrollFlags(0);
            }

        } else {
            // 画面が回転された時の処理
            LogUtil.d("MyCouponActivity onCreateCalled savedInstanceState not null");
            // Restores the fragments' saved state before selecting the page that was saved with
            // them.
            mMyCouponPagerAdapter.restoreState(savedInstanceState.getParcelable(STATE_COUPON_SECTIONS_PAGER_ADAPTER),
                    getClassLoader()
            );
            mViewPagerCurrent = savedInstanceState.getInt(STATE_VIEWPAGER_CURRENT);
            mViewPager.setCurrentItem(mViewPagerCurrent);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.d("MyCouponActivity onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        // On a recreation this runs after onCreateCalled, so the adapter state is restored again
        // here; only the stored index is refreshed, and the page shown is not changed.
        mMyCouponPagerAdapter.restoreState(savedInstanceState.getParcelable(STATE_COUPON_SECTIONS_PAGER_ADAPTER),
                getClassLoader()
        );
        mViewPagerCurrent = savedInstanceState.getInt(STATE_VIEWPAGER_CURRENT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.d("MyCouponActivity onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // The adapter is checked for null before its state is saved; the page index is written in
        // every case.
        if ( mMyCouponPagerAdapter != null ) {
            outState.putParcelable(STATE_COUPON_SECTIONS_PAGER_ADAPTER, mMyCouponPagerAdapter.saveState());
        }
        outState.putInt(STATE_VIEWPAGER_CURRENT, mViewPagerCurrent);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Captured here so the index saved in onSaveInstanceState is the page on screen when the
        // activity was left.
        mViewPagerCurrent = mViewPager.getCurrentItem();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onReloadContents() {
        super.onReloadContents();
        // A fresh adapter replaces the old one, so the pages are rebuilt on reload; the tab
        // styling and first-page choice from onCreateCalled are not repeated.
        mMyCouponPagerAdapter = new MyCouponPagerAdapter(getSupportFragmentManager(), MyCouponActivity.this);
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mViewPager.setAdapter(mMyCouponPagerAdapter);
    }

    @Override
    public void onSeeDetail(CommonCoupon commonCoupon) {
        GoogleAnalyticsUtil.send(getApplicationContext(),
                "TAPPED_C_COUPON_LIST_ITEM",
                commonCoupon.couponType + "_" + commonCoupon.commonCouponId );
        showCouponDetailDialog(this, commonCoupon);
    }

    public void showCouponDetailDialog(MAActivity maActivity, CommonCoupon coupon) {
        // 既存のダイアログを閉じてから表示する
        if ( mCommonCouponDetailDialog != null ) {
            // Dismissed first so two detail dialogs are never stacked.
            mCommonCouponDetailDialog.dismiss();
        }
        mCommonCouponDetailDialog = new CommonCouponDetailDialog(maActivity, coupon, new CommonCouponDetailDialog.OnCouponConditionUpdateListener() {
            @Override
            public void onUpdated() {
                // On each update the tab bar badges are refreshed first, then each listener in
                // mCommonCouponsUpdatedListeners is told in turn.
                maActivity.tabBarController.refreshAllTabBarBadge();
                for ( CommonCouponsUpdatedListener commonCouponsUpdatedListener : mCommonCouponsUpdatedListeners ) {
                    commonCouponsUpdatedListener.onUpdated();
                }
            }
        });
        mCommonCouponDetailDialog.show();
    }

    /**
     * クーポンのダウンロード、使用状況が更新されたときに処理を行うためのリスナーを登録します
     * @param commonCouponsUpdatedListener
     */
    public void addCouponsUpdatedListener(CommonCouponsUpdatedListener commonCouponsUpdatedListener) {
        // Each list fragment removes its listener again when it is detached; adding the same one
        // twice makes it run twice.
        mCommonCouponsUpdatedListeners.add(commonCouponsUpdatedListener);
    }

    /**
     * 登録したリスナーを解除します
     * @param commonCouponsUpdatedListener
     */
    public void removeCouponsUpdatedListener(CommonCouponsUpdatedListener commonCouponsUpdatedListener) {
        // ArrayList.remove drops only the first equal entry and does nothing if the listener was
        // never added.
        mCommonCouponsUpdatedListeners.remove(commonCouponsUpdatedListener);
    }

    @Override
    public void onSeeDetail(Shop item) {

        // クリックされたコンテンツの情報を渡す
        User.getInstance().setSelectedDownloadedCoupon(getApplicationContext(), item);
        Intent intent = new Intent(MyCouponActivity.this, ShopCouponHtmlActivity.class);
        intent.putExtra("RESPONSE", 1);
        startActivityForResult(intent, 0);
    }
}

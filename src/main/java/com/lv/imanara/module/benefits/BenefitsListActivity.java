/*
 * Shows the benefit list as a pager with one page per benefit category, built from the category
 * list that BenefitRepositoryImpl returns. The activity implements
 * BenefitsListFragment.OnListFragmentInteractionListener, so each page forwards detail, map and
 * fetch-all requests here. On resume and after a successful fetch-all, the activity re-reads the
 * categories and pushes them into the pager adapter. The current page and the adapter's state are
 * saved across recreation. The screen closes itself when started with the QR error flag or when no
 * card number is present.
 */
package com.lv.imanara.module.benefits;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.custom.amplitude.AmplitudeUtil;
import com.dortalor.R;
import com.talvilio.saintmarccafe.util.STMarcCafeManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

/**
 *特典一覧画面
 */
public class BenefitsListActivity extends MAActivity implements BenefitsListFragment.OnListFragmentInteractionListener {
    /**
     * Intent extra read in onCreateCalled; when it is true the activity finishes right after the
     * tab bar and toolbar setup, before any pager or repository work.
     */
    public static final String KEY_COUPON_QR_ERROR = "KEY_COUPON_QR_ERROR";
    private static final String SCREEN_NAME = "汎用コンテンツ一覧";
    /**
     * Bundle key for the pager adapter's saveState output, written in onSaveInstanceState and read
     * in both onCreateCalled and onRestoreInstanceState.
     */
    private static final String INSTANCESTATE_BENEFITS_LIST_SECTIONS_PAGER_ADAPTER = "INSTANCESTATE_BENEFITS_LIST_SECTIONS_PAGER_ADAPTER";
    /**
     * Bundle key for the pager's current page index, written and read in the same places as the
     * adapter key.
     */
    private static final String INSTANCESTATE_KEY_VIEWPAGER_CURRENT = "INSTANCESTATE_KEY_VIEWPAGER_CURRENT";

    Subscription mPublishCouponSubscription;

    private List<BenefitCategory> mBenefitCategoryList;
    private BenefitsListSectionsPagerAdapter mBenefitsListSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Page index applied in onCreateCalled and refreshed on every onPause; it stays 0 on a fresh
     * start, so the first category is shown.
     */
    private int viewPagerCurrent = 0;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.benefitslist_activity);
        //タブバー準備
        addTabBar();
        setToolbarTitleTextColor();
        // Returning here leaves mViewPager and the adapter null; onSaveInstanceState checks both
        // for null, so saving still works on this path.
        if (getIntent().getBooleanExtra(KEY_COUPON_QR_ERROR, false)) {
            finish();
            return;
        }

        // Each category in this list becomes one pager page through the adapter.
        mBenefitCategoryList = BenefitRepositoryImpl.getInstance(BenefitsListActivity.this).getCategoryList();

        mBenefitsListSectionsPagerAdapter = new BenefitsListSectionsPagerAdapter(getSupportFragmentManager(), mBenefitCategoryList);
        mViewPager = (ViewPager) findViewById(R.id.container);
        // 背景色を変更
        mViewPager.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mViewPager.setAdapter(mBenefitsListSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_BACKGROUND));
        // TabLayoutにタブ名称のテキストの色を設定
        tabLayout.setTabTextColors(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT_SUB), CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));
        tabLayout.setSelectedTabIndicatorColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // setupWithViewPager builds the tabs from the adapter's pages; the next statement hides
        // the layout, so the user changes category only by swiping the pager.
        tabLayout.setupWithViewPager(mViewPager);

        // タブは常に非表示とする
        tabLayout.setVisibility(View.GONE);

        //メニュー状態復元
        if (savedInstanceState != null) {
            LogUtil.d("BenefitsListActivity onCreateCalled savedInstanceState not null");
            mBenefitsListSectionsPagerAdapter.restoreState(savedInstanceState.getParcelable(INSTANCESTATE_BENEFITS_LIST_SECTIONS_PAGER_ADAPTER), getClassLoader());
            viewPagerCurrent = savedInstanceState.getInt(INSTANCESTATE_KEY_VIEWPAGER_CURRENT);
        }
        LogUtil.d("BenefitsListActivity onCreateCalled mViewPagerCurrent:" + mViewPager.getCurrentItem());
        mViewPager.setCurrentItem(viewPagerCurrent);

        // プッシュ履歴ボタン
        ImageButton btnNews = (ImageButton) findViewById(R.id.btn_news);
        btnNews.setOnClickListener(v -> {
            // プッシュボックス
            new Logic(this).transPushBox(null);

        });

        User.getInstance().updateServerMemberAttribute(this, null);

    }

    @Override
    public void onBadgeUpdated() {
        LogUtil.d("BenefitsListActivity onBadgeUpdated");
        ImageButton btnNews = (ImageButton) findViewById(R.id.btn_news);
        boolean pushFlag = PreferencesManager.getNewlyPushHistoryFlag();
        if (pushFlag) {
            Glide.with(this).load(R.raw.ico_notice_new_animated).into(btnNews);
        } else {
            btnNews.setImageDrawable(getResources().getDrawable(R.drawable.ico_notice));
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.d("BenefitsListActivity onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        mBenefitsListSectionsPagerAdapter.restoreState(savedInstanceState.getParcelable(INSTANCESTATE_BENEFITS_LIST_SECTIONS_PAGER_ADAPTER), getClassLoader());
        mViewPager.setCurrentItem(savedInstanceState.getInt(INSTANCESTATE_KEY_VIEWPAGER_CURRENT));
    }

    @Override
    public void onSeeDetail(BenefitData data, ImageView imageView) {
        BenefitsUtil.seeDetail(this, data, imageView);
    }

    @Override
    public void onSearchShopAndAddToFavoriteButtonClick() {
        Logic logic = new Logic(this);
        HashMap<String, String> map = new HashMap<>();
        logic.transMap(map);
    }

    @Override
    public void onFetchAllButtonClick() {
        BenefitRepositoryImpl.getInstance(this)
                .fetchAll(result -> {
                    if (result) {
                        mBenefitsListSectionsPagerAdapter.destroyAllItem(mViewPager);
                        mBenefitCategoryList = BenefitRepositoryImpl.getInstance(BenefitsListActivity.this).getCategoryList();
                        mBenefitsListSectionsPagerAdapter.setmBenefitCategoryList(mBenefitCategoryList);
                        mBenefitsListSectionsPagerAdapter.notifyDataSetChanged();
                    }
                }, BenefitsListActivity.this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendIfNeededCustomScreen(getApplicationContext(), SCREEN_NAME, "benefits_list");
        AmplitudeUtil.sendShowTopPage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page index is kept so that a later onCreateCalled with no saved state can return to
        // it. The repository's cancel runs on every pause, and each list fragment calls it again
        // from its own onPause.
        viewPagerCurrent = mViewPager.getCurrentItem();

        BenefitRepositoryImpl.getInstance(this).cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // カード番号が空の場合finish
        if (TextUtils.isEmpty(STMarcCafeManager.getInstance().getCardNumber())) {
            finish();
            return;
        }

        // The categories are re-read on every resume, so changes made while the screen was hidden
        // appear when it returns.
        mBenefitCategoryList = BenefitRepositoryImpl.getInstance(BenefitsListActivity.this).getCategoryList();
        mBenefitsListSectionsPagerAdapter.setmBenefitCategoryList(mBenefitCategoryList);
        mBenefitsListSectionsPagerAdapter.notifyDataSetChanged();


        // The latest benefit release date is stored as a JST yyyyMMddHHmmss string. Then the
        // new-benefit flag is cleared and the tab bar badges are redrawn, so the badge no longer
        // marks benefits as unseen.
        PreferencesManager.setLastAppBenefitsUpdateDate(MADateTimeUtil.convertToJSTyyyyMMddHHmmss(BenefitRepositoryImpl.getInstance(BenefitsListActivity.this).getLatestBenefitReleaseDate()));
        //特典の新着フラグを消す。
        PreferencesManager.setNewlyBenefitsFlag(false);
        tabBarController.refreshAllTabBarBadge();

        // This screen shows neither an up button nor a toolbar logo.
        enableToolbarUpButton(false);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setLogo(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.d("BenefitsListActivity onSaveInstanceState");
        super.onSaveInstanceState(outState);

        // Both fields are null when onCreateCalled finished early, so each value is saved only
        // when it exists.
        if (mViewPager != null) {
            outState.putInt(INSTANCESTATE_KEY_VIEWPAGER_CURRENT, mViewPager.getCurrentItem());
        }
        if (mBenefitsListSectionsPagerAdapter != null) {
            outState.putParcelable(INSTANCESTATE_BENEFITS_LIST_SECTIONS_PAGER_ADAPTER, mBenefitsListSectionsPagerAdapter.saveState());
        }
    }
}

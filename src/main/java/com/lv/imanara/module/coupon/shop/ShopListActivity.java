/*
 * Lists shops filtered by a benefit id and benefit type taken from the launching Intent. The list
 * is fetched again through ShopSearchExecutor each time the screen resumes, and the fetch is
 * stopped on pause. onCreateCalled reads the extras and binds the views. startShopSearch resets
 * the list, shows the progress bar and builds a fresh adapter; its listener then fills mShopList
 * and the adapter in the same order, so a tapped position maps to the matching Shop. A tap stores
 * that Shop on the User singleton and then opens ShopDetailHtmlActivity.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.ShopSearchExecutor;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ShopListActivity extends MAActivity {
    private static final String SCREEN_NAME = "店舗検索";

    public static final String EXTRA_KEY_BENEFIT_TYPE = "EXTRA_KEY_BENEFIT_TYPE";
    public static final String EXTRA_KEY_BENEFIT_ID = "EXTRA_KEY_BENEFIT_ID";

    /**
     * Both benefit fields stay null when there is no Intent or the extra is absent, and they are
     * passed to the search unchanged on every resume.
     */
    private String mBenefitType;
    private String mBenefitId;

    // View
    private ListView mListView;
    private LinearLayout mFavoriteLayout;
    private LinearLayout mNoItemLayout;
    private ProgressBar mProgress;

    // List
    private FavoriteShopCouponAdapter mFavoriteShopCouponAdapter;
    /**
     * Holds the same Shops as the adapter, in the same order, so the click handler can index it by
     * list position.
     */
    private List<Shop> mShopList;

    // Fetcher
    private ShopSearchExecutor mShopSearchExecutor;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.shop_list_activity);
        addTabBar();
        setToolbarTitleTextColor();
        initLabel();

        if (getIntent() != null) {
            mBenefitId = getIntent().getStringExtra(EXTRA_KEY_BENEFIT_ID);
            mBenefitType = getIntent().getStringExtra(EXTRA_KEY_BENEFIT_TYPE);
        }

        mShopList = new ArrayList<Shop>();
        mFavoriteLayout = (LinearLayout) findViewById(R.id.favorite_layout);
        mNoItemLayout = (LinearLayout) findViewById(R.id.favorite_layout2);
        mProgress = (ProgressBar) findViewById(R.id.progressbar_small);
        mListView = (ListView) findViewById(R.id.favorite_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid here because mShopList and the adapter receive exactly the
                // same non-null entries in the same loop.
                Shop entity = mShopList.get(position);
                GoogleAnalyticsUtil.send(ShopListActivity.this.getApplicationContext(), "TAPPED_SHOP_LIST_ITEM", entity.getShopId());
                // 選択されたスポットの情報をUserに保持
                User.getInstance().setSelectedShopEntity(ShopListActivity.this, entity);
                Intent intent = new Intent(ShopListActivity.this, ShopDetailHtmlActivity.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    private void initLabel() {
        ((Toolbar)findViewById(R.id.tool_bar)).setTitle(getStr("header_shop_list_title"));
        ((TextView)findViewById(R.id.favorite_non_item_tips)).setText(getStr("label_shop_list_non_item_tips"));
        ((TextView)findViewById(R.id.favorite_non_item_description)).setText(getStr("label_shop_list_non_item_description"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The search runs on every resume rather than only in onCreateCalled, so returning from
        // the detail screen reloads the list.
        startShopSearch(mBenefitId, mBenefitType);

    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with onResume so that the executor started there is stopped whenever the
        // screen leaves the foreground.
        stopShopSearch();
    }

    /**
     * 特典で絞り込んだ店舗一覧を取得、表示
     */
    private void startShopSearch(final String benefitId, final String benefitType) {
        // The starting state hides the list and the empty message and keeps the container and
        // spinner visible until onFetched decides which view to show.
        mListView.setVisibility(View.GONE);
        mFavoriteLayout.setVisibility(View.VISIBLE);
        mNoItemLayout.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);

        LogUtil.e("店舗のクーポンを検索する");
        // The list is cleared first so that entries from an earlier resume are not appended a
        // second time.
        mShopList.clear();

        // 読み込みの前に初期化しておく
        mFavoriteShopCouponAdapter = new FavoriteShopCouponAdapter(this);

        // お気に入り店舗IDを取得
        final List<String> shopIdList = User.getInstance().getFavoriteList(getApplicationContext());

        // A new executor is created for each search, and the field keeps only the latest one, so
        // stopShopSearch stops the most recent fetch.
        mShopSearchExecutor = new ShopSearchExecutor(this);
        // Keyword, weekday and times are null or 0 here, so only the benefit id and type narrow
        // the search.
        mShopSearchExecutor.fetch(null,// キーワード
                0,// カテゴリ
                null,// 曜日
                0,// 開始時刻
                0,// 終了時刻
                benefitId ,// 特典フィルタID
                benefitType,// 特典フィルタType
                0,
                new ShopSearchExecutor.SearchShopListFetcherListener() {

                    @Override
                    public void onFetched(List<Shop> shops, long totalRows) {

                        mProgress.setVisibility(View.GONE);
                        // A null or empty result goes to the empty-state branch.
                        if (shops != null && shops.size() != 0) {
                            // 店舗一覧を作成
                            for (ListIterator<Shop> it = shops.listIterator(); it.hasNext(); ) {
                                final Shop entity = it.next();
                                // Null entries are skipped in both collections. For example, shops
                                // [A, null, B] give mShopList [A, B], and a tap at position 1
                                // opens B.
                                if(entity != null) {
                                    mShopList.add(entity);
                                    mFavoriteShopCouponAdapter.add(entity);
                                }
                            }
                            mListView.setAdapter(mFavoriteShopCouponAdapter);
                            // 背景色変更
                            if (shopIdList.size() > 0) {
                                // The background changes only when the user has at least one
                                // favourite shop id. That list was read when the search started,
                                // not when this callback runs.
                                mFavoriteLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
                            }
                            mListView.setVisibility(View.VISIBLE);
                        } else {
                            // In the empty case the list stays GONE from startShopSearch, and only
                            // the no-item layout is shown.
                            mFavoriteLayout.setVisibility(View.GONE);
                            mNoItemLayout.setVisibility(View.VISIBLE);
                        }
                    }

                });

    }

    private void stopShopSearch() {
        // The executor is still null if onPause runs before any search has started.
        if (mShopSearchExecutor != null) {
            mShopSearchExecutor.stop();
        }
    }

}

/*
 * Shows one level of a menu list of up to four layers in a RecyclerView. A tapped row either opens
 * another instance of this screen for the next layer or, at the last layer, opens the detail
 * screen. On a fresh start, onCreateCalled creates a GalleryFetcher. Its callbacks hide the
 * progress view, store the list and layer, toggle the empty view and hand the list to the adapter.
 * On recreation, the list is instead read from a SharedPreferences JSON cache keyed by layer,
 * written in onSaveInstanceState, and the scroll position comes back from the Bundle. onPause and
 * onSaveInstanceState record the first fully visible row, and onResume scrolls back to it.
 */
package com.lv.imanara.module.gallery;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.result.entity.AbstractMenuData;
import com.lv.imanara.core.maapi.result.entity.MenuData;
import com.lv.imanara.core.maapi.result.entity.MenuL1Data;
import com.lv.imanara.core.maapi.result.entity.MenuL2Data;
import com.lv.imanara.core.maapi.result.entity.MenuL3Data;
import com.lv.imanara.core.maapi.result.entity.MenuL4Data;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryListActivity
        extends MAActivity {

    /**
     * The menu item that launched this screen, read from the intent extra; null at the top level.
     * It decides the starting layer and the header title.
     */
    private MenuData mParentMenuData;
    private View mProgressLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mEmptyLayout;
    /**
     * Layer of the list on screen, overwritten by each fetch callback. It is also the suffix of
     * the cache key, so saving and restoring only agree while this matches the list held.
     */
    private int mCurrentLayer;
    /**
     * Scroll position, captured before leaving through a row tap, in onPause and in
     * onSaveInstanceState, and applied in onResume and on restore.
     */
    private int mFirstVisibleItemPosition;
    /**
     * Stays null until a fetch callback or a cache read sets it; the adapter is first built with
     * this null value.
     */
    private ArrayList<AbstractMenuData> mMenuDataList;
    private GalleryListRecyclerViewAdapter mGalleryListRecyclerViewAdapter;

    // SavedInstance
    private static final String STATE_CURRENT_LAYER = "STATE_CURRENT_LAYER";
    private static final String STATE_RECYCLER_CURRENT = "STATE_RECYCLER_CURRENT";
    /**
     * Used as a key prefix with the layer appended, e.g. layer 2 gives "STATE_MENU_DATA_LIST2";
     * the list itself goes to SharedPreferences, not into the Bundle.
     */
    private static final String STATE_MENU_DATA_LIST = "STATE_MENU_DATA_LIST";
    /**
     * Orientation at creation time, read once; it decides whether the scroll position is refreshed
     * in onPause and onSaveInstanceState.
     */
    private int currentOrientation;

    public static final String EXTRA_KEY_MENU = "MENU";
    public static final String EXTRA_KEY_MENU_POSTION = "POSITION";
    /**
     * Rows whose getLayer() equals this value open the detail screen instead of another list.
     */
    public static final int LAST_LAYER_VALUE = 4;

    /**
     * Set only when onCreateCalled starts a fetch; onRestoreInstanceState uses null here to know
     * the screen was filled from the cache.
     */
    GalleryFetcher mGalleryFetcher;

    private static final String SCREEN_NAME = "商品一覧";

    /**
     * Builds the views, picks the layer from the intent, then either starts a fetch or refills the
     * list from the cache.
     */
    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.menu_list_activity);

        // set toolbar
        setToolbarTitleTextColor();
        addTabBar();

        setHeaderTitle(getStr("label_menu_title"));

        //オリエンテーション状態を保持
        currentOrientation = getResources().getConfiguration().orientation;

        Intent intent = getIntent();
        mParentMenuData = intent.getParcelableExtra(EXTRA_KEY_MENU);
        if (mParentMenuData != null) {
            // A child screen shows the layer below its parent item; without the extra the top
            // layer is shown.
            mCurrentLayer = mParentMenuData.getNextLayer();

        } else {
            mCurrentLayer = GalleryFetcher.MENU_LAYER_1;
        }

        // 画面レイアウト
        mProgressLayout = findViewById(R.id.progress_layout);
        mProgressLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        mEmptyLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // The empty view starts hidden and is shown only when a list comes back null or empty, or
        // when a fetch fails.
        mEmptyLayout.setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.empty_image)).setImageResource(R.drawable.no_item_gallery);
        TextView txt1 = (TextView) findViewById(R.id.empty_title);
        txt1.setText(LiteralManager.getInstance().getStr("label_gallery_list_non_item_tips"));
        txt1.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        TextView txt2 = (TextView) findViewById(R.id.empty_description);
        txt2.setText(LiteralManager.getInstance().getStr("label_gallery_list_non_item_description"));
        txt2.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        // RecyclerView
        mGalleryListRecyclerViewAdapter = new GalleryListRecyclerViewAdapter(mMenuDataList, new GalleryListRecyclerViewAdapter.OnGalleryListSelectedListener() {
            @Override
            public void onDetailButtonClick(AbstractMenuData menu, int position) {
                // The position is stored before leaving so that onResume can scroll back to it
                // when the user returns.
                mFirstVisibleItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // Rows below the last layer open a new list screen for that item; last-layer rows
                // open the detail screen with the whole list and the tapped index.
                if (menu.getLayer() != LAST_LAYER_VALUE) {
                    transNextLayer(menu);
                } else {
                    transDetail(position);
                }
            }
        }, this);

        // The adapter's listener is built before mRecyclerView is assigned, which works because it
        // reads mRecyclerView only when a row is tapped.
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mRecyclerView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setAdapter(mGalleryListRecyclerViewAdapter);

        // The list is fetched on a fresh start, or after a recreation that came before any list
        // was cached. Otherwise it is read back from the SharedPreferences cache written in
        // onSaveInstanceState, so no new fetch or progress bar is needed.
        if (savedInstanceState == null
                || SharedPreferencesUtil.loadCacheByEntity(STATE_MENU_DATA_LIST + savedInstanceState.getInt(STATE_CURRENT_LAYER),
                (TypeToken<ArrayList<AbstractMenuData>>) changeTypeToken(savedInstanceState.getInt(STATE_CURRENT_LAYER))) == null) {

            // ギャラリー取得処理の生成
            mGalleryFetcher = new GalleryFetcher(this, new GalleryFetcher.OnFetchedListener() {

                // Top-layer results; the header always gets the generic menu label because there
                // is no parent item.
                @Override
                public void l1succeeded(ArrayList<AbstractMenuData> l1MenuList) {
                    LogUtil.d("GalleryFetcher.OnFetchedListener#l1succeeded");

                    // プログレス非表示
                    hideProgressBar();
                    setHeaderTitle(getStr("label_menu_title"));

                    mMenuDataList = l1MenuList;
                    // Each callback forces the layer to its own level, so the cache key written in
                    // onSaveInstanceState matches the list held.
                    mCurrentLayer = GalleryFetcher.MENU_LAYER_1;
                    if (mMenuDataList == null || mMenuDataList.isEmpty()) {
                        showEmptyView();

                    } else {
                        hideEmptyView();
                    }

                    // setMenuDataList only swaps the reference and recomputes the thumbnail mode,
                    // so the notify call is what redraws the rows.
                    mGalleryListRecyclerViewAdapter.setMenuDataList(mMenuDataList, mCurrentLayer);
                    mGalleryListRecyclerViewAdapter.notifyDataSetChanged();
                }

                @Override
                public void l2succeeded(ArrayList<AbstractMenuData> l2MenuList) {
                    LogUtil.d("GalleryFetcher.OnFetchedListener#l2succeeded");

                    // プログレス非表示
                    hideProgressBar();
                    // Child layers take the parent item's name as title; without a parent, the
                    // title set earlier stays.
                    if (mParentMenuData != null) {
                        setHeaderTitle(mParentMenuData.getMenuName());
                    }

                    mMenuDataList = l2MenuList;
                    mCurrentLayer = GalleryFetcher.MENU_LAYER_2;
                    if (mMenuDataList == null || mMenuDataList.isEmpty()) {
                        showEmptyView();

                    } else {
                        hideEmptyView();
                    }

                    mGalleryListRecyclerViewAdapter.setMenuDataList(mMenuDataList, mCurrentLayer);
                    mGalleryListRecyclerViewAdapter.notifyDataSetChanged();
                }

                @Override
                public void l3succeeded(ArrayList<AbstractMenuData> l3MenuList) {
                    LogUtil.d("GalleryFetcher.OnFetchedListener#l3succeeded");

                    // プログレス非表示
                    hideProgressBar();
                    if (mParentMenuData != null) {
                        setHeaderTitle(mParentMenuData.getMenuName());
                    }

                    mMenuDataList = l3MenuList;
                    mCurrentLayer = GalleryFetcher.MENU_LAYER_3;
                    if (mMenuDataList == null || mMenuDataList.isEmpty()) {
                        showEmptyView();

                    } else {
                        hideEmptyView();
                    }

                    mGalleryListRecyclerViewAdapter.setMenuDataList(mMenuDataList, mCurrentLayer);
                    mGalleryListRecyclerViewAdapter.notifyDataSetChanged();
                }

                @Override
                public void l4succeeded(ArrayList<AbstractMenuData> l4MenuList) {
                    LogUtil.d("GalleryFetcher.OnFetchedListener#l4succeeded");

                    // プログレス非表示
                    hideProgressBar();
                    if (mParentMenuData != null) {
                        setHeaderTitle(mParentMenuData.getMenuName());
                    }

                    mMenuDataList = l4MenuList;
                    mCurrentLayer = GalleryFetcher.MENU_LAYER_4;

                    // With exactly one last-layer item, no list is shown: the detail screen opens
                    // at index 0 and this screen closes, so Back returns to the previous layer.
                    // Sizes 0, or 2 and above, fall through to the normal list.
                    if (mMenuDataList != null && mMenuDataList.size() == 1) {

                        transDetail(0);
                        finish();

                    } else {
                        if (mMenuDataList == null || mMenuDataList.isEmpty()) {
                            showEmptyView();

                        } else {
                            hideEmptyView();
                        }

                        mGalleryListRecyclerViewAdapter.setMenuDataList(mMenuDataList, mCurrentLayer);
                        mGalleryListRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }

                // On failure, mMenuDataList and the adapter are left untouched; only the empty
                // view is shown.
                @Override
                public void failure() {
                    LogUtil.d("GalleryFetcher.OnFetchedListener#failure");

                    // 空表示
                    showEmptyView();

                    // プログレス非表示
                    hideProgressBar();
                }

            });

            // プログレス表示
            showProgressBar();

            // The parent may be null here for the top layer. Results arrive through exactly one of
            // the callbacks above, which choose the layer themselves.
            mGalleryFetcher.execute(mParentMenuData);
        } else {
            hideProgressBar();
            // Cache path: the layer from the Bundle picks both the key and the Gson element type.
            mCurrentLayer = savedInstanceState.getInt(STATE_CURRENT_LAYER);
            mMenuDataList = (ArrayList<AbstractMenuData>) SharedPreferencesUtil.loadCacheByEntity(STATE_MENU_DATA_LIST + mCurrentLayer,
                    (TypeToken<ArrayList<AbstractMenuData>>) changeTypeToken(mCurrentLayer));
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);

            if (mMenuDataList == null || mMenuDataList.isEmpty()) {
                showEmptyView();

            } else {
                hideEmptyView();
            }

            mGalleryListRecyclerViewAdapter.setMenuDataList(mMenuDataList, mCurrentLayer);
            mGalleryListRecyclerViewAdapter.notifyDataSetChanged();
            // Scrolls to the position saved in the Bundle, so the list reopens where it was.
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);

            // Top-level screens keep the generic menu title set at the start of this method.
            if (mParentMenuData != null) {
                setHeaderTitle(mParentMenuData.getMenuName());
            }
        }
    }

    /**
     * Starts another instance of this screen with the tapped item as its parent; the current
     * screen stays on the back stack.
     */
    private void transNextLayer(AbstractMenuData menu) {
        Intent intent = new Intent(this, GalleryListActivity.class);
        intent.putExtra(GalleryListActivity.EXTRA_KEY_MENU, menu);
        startActivity(intent);
    }

    /**
     * Passes the whole current list plus the tapped index, not just the tapped item.
     */
    private void transDetail(int position) {
        Intent intent = new Intent(this, GalleryDetailActivity.class);
        intent.putParcelableArrayListExtra("MENU_LIST", mMenuDataList);
        intent.putExtra(EXTRA_KEY_MENU_POSTION, position);
        startActivity(intent);
    }

    /**
     * Called by the framework after onStart on recreation. After a cache restore (no fetcher), it
     * reads the same cached list again and reapplies it with the scroll position. While a fetch is
     * running it does nothing, leaving the screen to the fetch callbacks.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null && mGalleryFetcher == null) {
            mCurrentLayer = savedInstanceState.getInt(STATE_CURRENT_LAYER);
            mMenuDataList = (ArrayList<AbstractMenuData>) SharedPreferencesUtil.loadCacheByEntity(STATE_MENU_DATA_LIST + mCurrentLayer,
                    (TypeToken<ArrayList<AbstractMenuData>>) changeTypeToken(mCurrentLayer));
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);

            if (mMenuDataList == null || mMenuDataList.isEmpty()) {
                showEmptyView();

            } else {
                hideEmptyView();
            }

            mGalleryListRecyclerViewAdapter.setMenuDataList(mMenuDataList, mCurrentLayer);
            mGalleryListRecyclerViewAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    /**
     * Stores the layer in the Bundle and the list as JSON in SharedPreferences under the layer's
     * key, which onCreateCalled and onRestoreInstanceState read back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(STATE_CURRENT_LAYER, mCurrentLayer);
        SharedPreferencesUtil.saveCacheByJson(STATE_MENU_DATA_LIST + mCurrentLayer, mMenuDataList);
        //横向き固定している機種以外の場合と横向き固定している機種で縦向きの場合のみスクロール位置を保持する。
        if(!"true".equals(getString(R.string.screen_orientation_unspecified)) || Configuration.ORIENTATION_LANDSCAPE != currentOrientation) {
            // The position is refreshed unless the screen_orientation_unspecified string is "true"
            // and the orientation at creation was landscape. For example, with "true" and
            // landscape, the value from the last tap or pause is kept.
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                mFirstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            }
        }
        // Whatever value is current is written, even if the refresh above was skipped.
        outState.putInt(STATE_RECYCLER_CURRENT, mFirstVisibleItemPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 非同期処理のキャンセル
        if (mGalleryFetcher != null) {
            // The fetcher exists only when onCreate started a fetch, so after a cached restore
            // there is nothing to cancel.
            mGalleryFetcher.cancel();
        }
    }

    /**
     * The toolbar is looked up on every call, so this works from any callback once the layout is
     * set.
     */
    private void setHeaderTitle(String title) {
        // ToolBarから取得する場合
        Toolbar toolBar = (Toolbar) findViewById(R.id.tool_bar);
        toolBar.setTitle(title);
    }

    /**
     * The null checks matter only if these run before onCreateCalled has found the layouts.
     */
    private void showEmptyView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    private void showProgressBar() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reports the screen each time it becomes visible, including on return from a deeper layer.
     */
    @Override
    protected void onStart() {
        super.onStart();

        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    /**
     * The null check covers the case where the view has not been set up, e.g. if setup stopped
     * early.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    /**
     * Uses the same orientation rule as onSaveInstanceState, so the position kept for onResume
     * follows the same condition.
     */
    @Override
    public void onPause() {
        super.onPause();
        //横向き固定している機種以外の場合と横向き固定している機種で縦向きの場合のみスクロール位置を保持する。
        if(!"true".equals(getString(R.string.screen_orientation_unspecified)) || Configuration.ORIENTATION_LANDSCAPE != currentOrientation) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                mFirstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            }
        }
    }

    /**
     * Maps a layer to the Gson TypeToken of its concrete list, e.g. layer 3 gives
     * List<MenuL3Data>, so cached JSON is read back as the right subclass. Any other value falls
     * back to List<MenuData>.
     */
    private TypeToken changeTypeToken(int layer) {
        switch (layer) {
            case GalleryFetcher.MENU_LAYER_1:
                return new TypeToken<List<MenuL1Data>>(){};

            case GalleryFetcher.MENU_LAYER_2:
                return new TypeToken<List<MenuL2Data>>(){};

            case GalleryFetcher.MENU_LAYER_3:
                return new TypeToken<List<MenuL3Data>>(){};

            case GalleryFetcher.MENU_LAYER_4:
                return new TypeToken<List<MenuL4Data>>(){};
        }
        return new TypeToken<List<MenuData>>(){};
    }
}

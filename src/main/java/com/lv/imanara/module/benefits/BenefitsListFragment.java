/*
 * Shows the benefits of one category in a RecyclerView, with pull-to-refresh and with loading more
 * items when the list is scrolled to its end. After a refresh or a load, the list is read again
 * from BenefitRepositoryImpl and handed to the adapter. The host activity must implement
 * OnListFragmentInteractionListener, which onAttach enforces; taps and the fetch-all request go to
 * it. Across recreation the category goes into the Bundle and the item list into a
 * shared-preferences cache keyed by section number. The first completely visible position is
 * recorded on pause and save, then scrolled back to when the view is created and on resume.
 */
package com.lv.imanara.module.benefits;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.reflect.TypeToken;
import com.lv.imanara.core.base.logic.EndlessScrollListener;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 特典リスト画面のフラグメント
 * タブのフラグメントとなる
 */
public class BenefitsListFragment extends Fragment {

    /**
     * Fragment initialize parameters
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Argument keys set in newInstance and read in onCreateView.
     */
    private static final String ARG_BENEFIT_CATEGORY = "benefit_category";
    /**
     * Prefix of the shared-preferences cache key, with the section number appended; for section 2
     * the key becomes STATE_BENEFIT_DATA_LIST2, so each page caches its own list.
     */
    private static final String STATE_BENEFIT_DATA_LIST = "STATE_BENEFIT_DATA_LIST";
    private static final String STATE_BENEFIT_CATEGORY = "STATE_BENEFIT_CATEGORY";
    private static final String STATE_RECYCLER_CURRENT = "STATE_RECYCLER_CURRENT";


    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OnListFragmentInteractionListener mOnListFragmentInteractionListener;

    private ArrayList<BenefitData> mBenefitDataList;
    private BenefitCategory mBenefitCategory;
    /**
     * Set from findFirstCompletelyVisibleItemPosition, which returns -1 when no item is fully
     * visible; read by every scrollToPosition call in this class.
     */
    private int mFirstVisibleItemPosition = 0;
    /**
     * Section index from the arguments, or 0 without arguments; used only to build the cache key.
     */
    private int selectionNumber;

    /**
     * Created the first time more items are loaded and reused after that; dismissed on pause and
     * when a load finishes, and dropped on detach.
     */
    private Snackbar snackbar;

    /**
     * Read once in onAttach; the two scroll-position updates use it to skip landscape.
     */
    private int currentOrientation;

    public BenefitsListFragment() {
        LogUtil.d("BenefitsListFragment const called");
    }


    /**
     * The values go into the arguments Bundle, so the framework can rebuild the fragment through
     * the no-argument constructor. A null category throws at the log call, before the Bundle is
     * built.
     */
    public static Fragment newInstance(int sectionNumber, BenefitCategory benefitCategory) {
        LogUtil.d("BenefitsListFragment newInstance called position:" + sectionNumber + " benefitCategory:" + benefitCategory.getName());
        BenefitsListFragment fragment = new BenefitsListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putParcelable(ARG_BENEFIT_CATEGORY, benefitCategory);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("BenefitsListFragment onSaveInstanceState called");
        outState.putParcelable(STATE_BENEFIT_CATEGORY, mBenefitCategory);
        SharedPreferencesUtil.saveCacheByJson(STATE_BENEFIT_DATA_LIST + selectionNumber, mBenefitDataList);

        // Both conditions must hold: the string resource must read exactly "true" and the
        // orientation recorded at attach must be landscape.
        if ("true".equals(getString(R.string.screen_orientation_unspecified)) && currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            //画面向き固定なしで横向きの場合はスクロール位置を更新しない
        } else {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                LogUtil.d("BenefitsListFragment onSaveInstanceState layoutManager not null");
                mFirstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            }
        }
        outState.putInt(STATE_RECYCLER_CURRENT, mFirstVisibleItemPosition);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d("BenefitsListFragment onViewCreated called savedInstanceState:" + savedInstanceState);
        //設定復元
        if (savedInstanceState != null) {
            LogUtil.d("BenefitsListFragment onViewCreated savedInstanceState not null");
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);
        }
        // スクロール位置復元
        if (mRecyclerView != null) {
            LogUtil.d("BenefitsListFragment onViewCreated mRecyclerView not null");
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("BenefitsListFragment onDestroy called");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Call when the Fragment is no longer resumed.  This is generally
        // tied to {@link Activity#onPause() Activity.onPause} of the containing
        // Activity's lifecycle.
        LogUtil.d("BenefitsListFragment onPause called");
        // Same repository cancel that the host activity runs on pause.
        BenefitRepositoryImpl.getInstance((MAActivity) getActivity()).cancel();

        // Same skip rule as in onSaveInstanceState, so a landscape pause with unfixed orientation
        // keeps the previous position.
        if ("true".equals(getString(R.string.screen_orientation_unspecified)) && currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            //画面向き固定なしで横向きの場合はスクロール位置を更新しない
        } else {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                mFirstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            }
        }

        // The loading snackbar is hidden when the page leaves the foreground, even if a load is
        // still running.
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.d("BenefitsListFragment onCreateView called savedInstanceState:" + savedInstanceState);
        if(getArguments() != null) {
            selectionNumber = getArguments().getInt(ARG_SECTION_NUMBER);
        } else {
            selectionNumber = 0;
        }

        if (savedInstanceState == null) {
            mBenefitCategory = getArguments().getParcelable(ARG_BENEFIT_CATEGORY);
            mBenefitDataList = BenefitRepositoryImpl.getInstance((MAActivity) getActivity()).getListByCategory(mBenefitCategory);
        } else {
            mBenefitCategory = savedInstanceState.getParcelable(STATE_BENEFIT_CATEGORY);
            mBenefitDataList = (ArrayList<BenefitData>) SharedPreferencesUtil.loadCacheByEntity(STATE_BENEFIT_DATA_LIST + selectionNumber, new TypeToken<List<BenefitData>>() {
            });
        }
        LogUtil.d("BenefitsListFragment onCreateView benefitCategory:" + mBenefitCategory.getName());
        LogUtil.d("BenefitsListFragment onCreateView mBenefitDataList size:" + mBenefitDataList.size());

        View rootView = inflater.inflate(R.layout.fragment_benefitslist, container, false);

        //Pull Refresh
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // ダミーの特典が含まれる場合は全件取得を依頼し、再読込は行わない
                        for (BenefitData benefitData: mBenefitDataList) {
                            if (BenefitRepositoryImpl.BENEFIT_ID_DUMMY_SHOP_BENEFIT.equals(benefitData.benefitId) || BenefitRepositoryImpl.BENEFIT_ID_DUMMY_APP_BENEFIT.equals(benefitData.benefitId)) {
                                if (mOnListFragmentInteractionListener != null) {
                                    mOnListFragmentInteractionListener.onFetchAllButtonClick();
                                }
                                return;
                            }
                        }

                        //再読込
                        BenefitRepositoryImpl.getInstance((MAActivity) getActivity()).executeRefresh(mBenefitCategory, new BenefitRepository.OnRefreshFinishListener() {
                            @Override
                            public void onRefreshFinished(boolean result) {
                                LogUtil.d("BenefitListFragment onRefreshFinished called");
                                if (mSwipeRefreshLayout.isRefreshing()) {
                                    mSwipeRefreshLayout.setRefreshing(false);
                                }
                                //リストを再生成
                                mBenefitDataList = BenefitRepositoryImpl.getInstance((MAActivity) getActivity()).getListByCategory(mBenefitCategory);
                                BenefitsListRecyclerViewAdapter rvAdapter = (BenefitsListRecyclerViewAdapter) mRecyclerView.getAdapter();
                                rvAdapter.setBenefitDataList(mBenefitDataList);
                                rvAdapter.notifyDataSetChanged();
                                // Each finished refresh replaces the scroll listener of the list
                                // with a fresh one, so one scroll to the end fires one load-more call.
                                mRecyclerView.clearOnScrollListeners();
                                mRecyclerView.addOnScrollListener(createScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()));
                                LogUtil.d("BenefitListFragment onRefreshFinished true");
                            }
                        }, (MAActivity) getActivity());
                    }
                }
        );

        // RecyclerView setting
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter holds the host listener captured in onAttach, so item taps reach the
        // activity.
        BenefitsListRecyclerViewAdapter rvAdapter = new BenefitsListRecyclerViewAdapter(mBenefitCategory, mBenefitDataList, mOnListFragmentInteractionListener, true);
        mRecyclerView.setAdapter(rvAdapter);

        // 追加読み込み用のスクロールリスナー
        mRecyclerView.addOnScrollListener(createScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()));


        // The position is applied here after the adapter is set, and again in onViewCreated and
        // onResume.
        if (savedInstanceState != null) {
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);
        }
        // スクロール位置復元
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }

        rootView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("BenefitsListFragment onDestroy called");
        // The position recorded in onPause is applied again when the page returns to the
        // foreground.
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the interface fails at attach time with a
        // RuntimeException.
        if (context instanceof OnListFragmentInteractionListener) {
            mOnListFragmentInteractionListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
        // The orientation is captured at attach time only.
        Configuration config = getResources().getConfiguration();
        currentOrientation = config.orientation;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing both references on detach means callbacks that arrive afterwards skip the
        // listener and the snackbar through their null checks.
        mOnListFragmentInteractionListener = null;
        snackbar = null;
    }

    /**
     * スクロール処理の作成
     * @return 末尾到達時に次の特典を追加読み込みするリスナー
     */
    private com.lv.imanara.core.base.logic.EndlessScrollListener createScrollListener(LinearLayoutManager layoutManager) {

        // EndlessScrollListener calls onLoadMore with a page number, which is only logged here;
        // the repository's executeAddNext decides which items come next for the category.
        return new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                LogUtil.d("BenefitListFragment onLoadMore current_page:" + current_page);
                // One snackbar serves every load; it is shown only when not already visible, so
                // overlapping loads do not stack messages.
                if (snackbar == null) {
                    // アラートの初期化
                    snackbar = Snackbar.make(mRecyclerView, "Loading", Snackbar.LENGTH_INDEFINITE);
                }
                if (!snackbar.isShown()) {
                    // アラートの表示
                    snackbar.show();
                }

                // On success the whole category list is read again and swapped into the adapter;
                // in both cases the snackbar is dismissed if it still exists.
                BenefitRepositoryImpl.getInstance(((MAActivity) getActivity())).executeAddNext(mBenefitCategory, result -> {
                    if (result) {
                        //リストを再生成
                        mBenefitDataList = BenefitRepositoryImpl.getInstance((MAActivity) getActivity()).getListByCategory(mBenefitCategory);
                        BenefitsListRecyclerViewAdapter rvAdapter = (BenefitsListRecyclerViewAdapter) mRecyclerView.getAdapter();
                        rvAdapter.setBenefitDataList(mBenefitDataList);
                        rvAdapter.notifyDataSetChanged();
                    }
                    if (snackbar != null) {
                        // アラートの非表示
                        snackbar.dismiss();
                    }
                }, (MAActivity) getActivity());

            }
        };
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * The activity passes the data and the tapped image view to BenefitsUtil.seeDetail.
         */
        void onSeeDetail(BenefitData data, ImageView imageView);

        /**
         * The activity answers by opening the map screen.
         */
        void onSearchShopAndAddToFavoriteButtonClick();

        /**
         * The refresh listener calls this when dummy entries are present; on success the activity
         * destroys and rebuilds every page.
         */
        void onFetchAllButtonClick();
    }
}

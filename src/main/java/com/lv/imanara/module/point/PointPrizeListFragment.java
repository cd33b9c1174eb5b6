/*
 * Shows the point prize list in a RecyclerView, or an empty-state layout when there are no prizes.
 * A fresh creation fetches the list through MaBaasApiUtil.execGetPointPrizeList. A recreated
 * fragment reads the list that onSaveInstanceState wrote to the SharedPreferences cache, and reads
 * the scroll position from the Bundle. updateListItem switches between the list and the empty
 * layout and pushes the list and point summary into the adapter. It runs after the API result,
 * after a restore, and whenever the hosting PointCardActivity reports a new summary. The host must
 * implement PointPrizeListFragmentInteractionListener, which is passed to the adapter.
 */
package com.lv.imanara.module.point;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointPrizeListResult;
import com.lv.imanara.core.maapi.result.entity.PrizeData;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link PointPrizeListFragmentInteractionListener}
 * interface.
 */
public class PointPrizeListFragment extends Fragment {

    /**
     * Bundle key for the first visible item position.
     */
    private static final String STATE_RECYCLER_CURRENT = "STATE_RECYCLER_CURRENT";
    /**
     * SharedPreferences cache key rather than a Bundle key, so the saved list is stored outside
     * the instance state and is shared by every instance of this fragment.
     */
    private static final String STATE_POINT_PRIZE_LIST = "STATE_POINT_PRIZE_LIST";

    /**
     * Captured once in onAttach. Together with the screen_orientation_unspecified flag, it decides
     * whether onPause and onSaveInstanceState re-read the scroll position.
     */
    private int currentOrientation;
    /**
     * Defaults to 0. It is read from the Bundle on restore, re-captured in onPause and
     * onSaveInstanceState, and applied with scrollToPosition.
     */
    private int mFirstVisibleItemPosition;
    private ArrayList<PrizeData> mPointPrizeList;
    private PointPrizeListFragmentInteractionListener mPointPrizeListFragmentInteractionListener;
    /**
     * Stays null until PointCardActivity reports a summary; it reaches the adapter only while the
     * list is non-empty.
     */
    private MaBaasApiGetPointHistoryTotalResult mPointSummary;
    /**
     * Kept so a new request can replace a pending one and onDestroy can cancel it.
     */
    private Subscription mPointPrizeListSubscription;
    private View mProgressLayout = null;
    private RecyclerView mRecyclerView;
    private LinearLayout mNoPrizeLayout;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PointPrizeListFragment() {
    }

    /**
     * The arguments Bundle is empty, and nothing in this class reads it.
     */
    public static PointPrizeListFragment newInstance() {
        PointPrizeListFragment fragment = new PointPrizeListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_point_prize_list, container, false);

        // プログレスバー
        mProgressLayout = view.findViewById(R.id.progress_layout);
        mProgressLayout.setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        mNoPrizeLayout = view.findViewById(R.id.no_prize_layout);
        mNoPrizeLayout
                .setBackgroundColor(CoreUtil.createColorCode(
                        ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // The empty layout starts visible; updateListItem hides it once the list has at least one
        // item.
        mNoPrizeLayout.setVisibility(View.VISIBLE);
        TextView mNoPrizeTitleTextView = view.findViewById(R.id.no_prize_title);
        mNoPrizeTitleTextView.setText(
                LiteralManager.getInstance().getStr("no_point_prize_title"));
        mNoPrizeTitleTextView.setTextColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        TextView mNoPrizeDescriptionTextView = view.findViewById(R.id.no_prize_description);
        mNoPrizeDescriptionTextView.setText(
                LiteralManager.getInstance().getStr("no_point_prize_description"));
        mNoPrizeDescriptionTextView.setTextColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        LogUtil.d("PointPrizeListFragment onCreateView called savedInstanceState:" + savedInstanceState);

        // Only a fresh creation fetches from the API; a recreated fragment relies on the cached
        // list instead, unless no list was cached.
        if (savedInstanceState == null || SharedPreferencesUtil.loadCacheByEntity(
                STATE_POINT_PRIZE_LIST, new TypeToken<List<PrizeData>>() {
                }) == null) {
            // The spinner stays up until onCompleted or onError hides it, or until onPause hides
            // it even if the request is still running.
            showProgressBar();

            // A second onCreateView on the same instance, with the view rebuilt but the fragment
            // kept, cancels the earlier request so that only one observer delivers a list.
            if (mPointPrizeListSubscription != null) {
                // subscribeの登録がある場合
                mPointPrizeListSubscription.unsubscribe();
            }

            // API実行
            mPointPrizeListSubscription = MaBaasApiUtil.execGetPointPrizeList(
                    ((MAActivity) getActivity()).getWindowId(),
                    // MAActivityキャスト
                    ((MAActivity) getActivity()).getUserAgent(),
                    new Observer<MaBaasApiGetPointPrizeListResult>() {
                        @Override
                        public void onCompleted() {
                            LogUtil.d(getActivity().getClass().getName() + " onCompleted");
                            hideProgressBar();
                        }

                        @Override
                        public void onError(Throwable e) {

                            LogUtil.d(getActivity().getClass().getName() + " onError: " + e
                                    .getMessage());
                            hideProgressBar();

                            MaBaasApiUtil.checkApiFailure(null, getActivity(), null);
                        }

                        @Override
                        public void onNext(final MaBaasApiGetPointPrizeListResult response) {
                            if (response != null && "ok".equals(response.stat)) {
                                LogUtil.d(getActivity().getClass().getName() + " onNext 1");

                                // The cast requires the result's list to be an ArrayList at
                                // runtime.
                                mPointPrizeList = (ArrayList<PrizeData>) response.prizeDataList;
                                // If this runs before mRecyclerView is assigned below,
                                // updateListItem does nothing, but the adapter constructed below
                                // still receives mPointPrizeList.
                                updateListItem();

                                LogUtil.d(getActivity().getClass().getName() + " onNext 2");
                            } else {
                                LogUtil.d(getActivity().getClass().getName() + " onNext 3");
                                // 共通失敗表示

                                MaBaasApiUtil.checkApiFailure(response, getActivity(), null);
                            }

                        }
                    }, new ErrorHandler() {
                        @Override
                        public Throwable handleError(RetrofitError cause) {
                            LogUtil.d(getActivity().getClass().getName() + " ErrorHandler cause: "
                                    + cause);

                            return cause;
                        }
                    });
        } else {
            hideProgressBar();
            // Reached only when a Bundle exists and the cache holds a list, so no request is made
            // and the spinner is hidden at once.
            mPointPrizeList = (ArrayList<PrizeData>) SharedPreferencesUtil
                    .loadCacheByEntity(STATE_POINT_PRIZE_LIST, new TypeToken<List<PrizeData>>() {
                    });
        }

        LogUtil.d("PointPrizeListFragment onCreateView mPointPrizeList:" + mPointPrizeList);

        // Set the adapter
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mRecyclerView.setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));

        // The adapter gets whatever list is set at this point, which is null on a fresh creation
        // until the API answers.
        mRecyclerView.setAdapter(
                new PointPrizeListRecyclerViewAdapter(mPointPrizeList, mPointPrizeListFragmentInteractionListener, (MAActivity) getActivity()));

        if (savedInstanceState != null) {
            mFirstVisibleItemPosition = savedInstanceState
                    .getInt(STATE_RECYCLER_CURRENT);
        }

        // A null or empty list here shows the empty layout instead of the RecyclerView.
        updateListItem();

        view.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        return view;
    }

    /**
     * Does nothing until onCreateView has assigned mRecyclerView. For example, a list of size 0
     * shows the empty layout, while size 3 shows the list and refreshes the adapter. In both cases
     * the view then scrolls to the stored position.
     */
    private void updateListItem() {
        if (mRecyclerView != null) {
            if (mPointPrizeList != null && mPointPrizeList.size() >= 1) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mNoPrizeLayout.setVisibility(View.GONE);

                ((PointPrizeListRecyclerViewAdapter) mRecyclerView.getAdapter())
                        .setPointPrizeList(mPointPrizeList);
                ((PointPrizeListRecyclerViewAdapter) mRecyclerView.getAdapter())
                        .setPointSummary(mPointSummary);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mNoPrizeLayout.setVisibility(View.VISIBLE);
            }

            //画面遷移の際に位置を記憶する
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        LogUtil.d("PointPrizeListFragment onSaveInstanceState called");
        //グローバルに退避
        SharedPreferencesUtil.saveCacheByJson(STATE_POINT_PRIZE_LIST, mPointPrizeList);

        if (!"true".equals(getString(R.string.screen_orientation_unspecified))
                || Configuration.ORIENTATION_LANDSCAPE != currentOrientation) {
            // Requires onCreateView to have run, since mRecyclerView is dereferenced directly.
            // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when no
            // item is fully visible, and that value is stored as is.
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView
                    .getLayoutManager();
            if (layoutManager != null) {
                LogUtil.d("PointPrizeListFragment onSaveInstanceState layoutManager not null");
                mFirstVisibleItemPosition = layoutManager
                        .findFirstCompletelyVisibleItemPosition();
            }
        }

        outState.putInt(STATE_RECYCLER_CURRENT, mFirstVisibleItemPosition);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LogUtil.d("PointPrizeListFragment onViewCreated called savedInstanceState:" + savedInstanceState);

        if (savedInstanceState != null) {
            LogUtil.d("PointPrizeListFragment onViewCreated savedInstanceState not null");

            mPointPrizeList = (ArrayList<PrizeData>) SharedPreferencesUtil
                    .loadCacheByEntity(STATE_POINT_PRIZE_LIST, new TypeToken<List<PrizeData>>() {
                    });
            mFirstVisibleItemPosition = savedInstanceState
                    .getInt(STATE_RECYCLER_CURRENT);

            updateListItem();
            if (mPointPrizeList != null) {
                hideProgressBar();
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        LogUtil.d("PointPrizeListFragment onDestroy called");

        if (mRecyclerView != null) {
            //画面遷移の際に位置を記憶する
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtil.d("PointPrizeListFragment onPause called");

        if (!"true".equals(getString(R.string.screen_orientation_unspecified))
                || Configuration.ORIENTATION_LANDSCAPE != currentOrientation) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView
                    .getLayoutManager();
            if (layoutManager != null) {
                mFirstVisibleItemPosition = layoutManager
                        .findFirstCompletelyVisibleItemPosition();
            }
        }

        hideProgressBar();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        LogUtil.d("PointPrizeListFragment onDestroy called");

        if (mPointPrizeListSubscription != null) {
            mPointPrizeListSubscription.unsubscribe();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PointPrizeListFragmentInteractionListener) {
            mPointPrizeListFragmentInteractionListener = (PointPrizeListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
        if (context instanceof PointCardActivity) {
            PointCardActivity.PointSummaryUpdatedListener listener = new PointCardActivity.PointSummaryUpdatedListener() {

                @Override
                public void onSummaryUpdated(
                        MaBaasApiGetPointHistoryTotalResult mPointSummary) {
                    PointPrizeListFragment.this.mPointSummary = mPointSummary;
                    updateListItem();
                }
            };
            ((PointCardActivity) context)
                    .setPointSummaryUpdatedListener(listener);
        }
        currentOrientation = getResources().getConfiguration().orientation;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mPointPrizeListFragmentInteractionListener = null;
    }


    /**
     * This interface must be implemented by activities that contain this fragment to allow an
     * interaction in this fragment to be communicated to the activity.
     */
    public interface PointPrizeListFragmentInteractionListener {

        /**
         * Receives the prize whose exchange button was pressed.
         */
        void onExchangeButtonClick(PrizeData prizeData);
    }

    /**
     * Does nothing before onCreateView has found the progress layout; hideProgressBar follows the
     * same rule.
     */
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
}

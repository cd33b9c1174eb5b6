/*
 * Shows the push-notification history as a paged RecyclerView, with a progress layout and an
 * empty-state layout. onCreateView either requests the first 10 entries from MaBaasApiUtil or,
 * when a saved state and a cached list both exist, restores them. Scrolling to the end requests
 * the next 10 and appends them to the same list. The list is cached as JSON in shared preferences,
 * while the scroll position goes into the Bundle. One subscription field holds the current
 * request, and every new request unsubscribes the previous one first; the host activity must be an
 * MAActivity that implements PushBoxFragmentInteractionListener.
 */
package com.lv.imanara.module.pushbox;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.reflect.TypeToken;
import com.lv.imanara.core.base.logic.EndlessScrollListener;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiPushHistoryResult;
import com.lv.imanara.core.maapi.result.entity.PushHistory;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

/**
 * 「プッシュ通知」Fragment<br>
 * <br>
 * A simple {@link Fragment} subclass<br>
 * <p/>
 * Use the {@link PushBoxFragment#newInstance} factory method to<br>
 * create an instance of this fragment.<br>
 */
public class PushBoxFragment extends Fragment {

    /**
     * Key for the list cached in shared preferences rather than in the Bundle; onSaveInstanceState
     * writes it as JSON, and onCreateView and onViewCreated read it back with loadCacheByEntity.
     */
    private static final String STATE_PUSH_HISTORY_LIST = "STATE_PUSH_HISTORY_LIST";
    /**
     * Bundle key under which the recorded scroll position is saved and restored.
     */
    private static final String STATE_RECYCLER_CURRENT = "STATE_RECYCLER_CURRENT";
    /**
     * The single in-flight history request; onLoadMore, the first-page request and onDestroy each
     * unsubscribe it before replacing it or leaving.
     */
    private Subscription mPushHistorySubscription;
    private PushBoxRecyclerViewAdapter mPushBoxRecyclerViewAdapter;
    /**
     * Shared by the adapter and both request callbacks; it stays null until the first-page
     * response or a cache restore assigns it, the first page replaces it, and later pages are
     * appended in place.
     */
    private ArrayList<PushHistory> mPushHistoryList;

    private RecyclerView mRecyclerView;
    private LinearLayout mEmptyLayout;
    private View mProgressLayout;

    /**
     * Position that scrollToPosition returns to on resume and after restore; it is set from the
     * first visible item on a tap and from the first completely visible item on pause and save.
     */
    private int mFirstVisibleItemPosition;
    /**
     * Orientation read in onAttach and not refreshed afterwards, so onPause and
     * onSaveInstanceState compare against the orientation at attach time.
     */
    private int currentOrientation;

    /**
     * Host callback assigned in onAttach and cleared in onDetach, so item taps check it for null.
     */
    private PushBoxFragmentInteractionListener mPushBoxFragmentInteractionListener;

    public PushBoxFragment() {
    }

    public static PushBoxFragment newInstance() {
        return new PushBoxFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("PushBoxFragment onCreateView called savedInstanceState:" + savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_push_box, container, false);
        view.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND)); // 背景

        mProgressLayout = view.findViewById(R.id.progress_layout);
        mProgressLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND)); // 背景

        mEmptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        mEmptyLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND)); // 背景
        // The empty layout starts hidden, and each load or restore path below decides whether to
        // show it.
        mEmptyLayout.setVisibility(View.GONE);

        ImageView emptyImageView = (ImageView) view.findViewById(R.id.empty_image);
        emptyImageView.setImageResource(R.drawable.no_item_pushbox);

        View emptyImageFrame = view.findViewById(R.id.empty_image_frame);
        emptyImageFrame.setVisibility(View.GONE);

        TextView emptyTitleView = (TextView) view.findViewById(R.id.empty_title);
        emptyTitleView.setText(LiteralManager.getInstance().getStr("label_pushbox_list_non_item_tips"));
        emptyTitleView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT)); // 文字色

        TextView emptyDescriptionView = (TextView) view.findViewById(R.id.empty_description);
        emptyDescriptionView.setText(LiteralManager.getInstance().getStr("label_pushbox_list_non_item_description"));
        emptyDescriptionView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT)); // 文字色

        // Set the adapter
        mPushBoxRecyclerViewAdapter = new PushBoxRecyclerViewAdapter(mPushHistoryList, new PushBoxRecyclerViewAdapter.OnPushHistorySelectedListener() {
            @Override
            public void OnPushHistorySelected(PushHistory pushHistory) {
                // Records the first visible row before handing off, so returning to this fragment
                // can scroll back; when onPause skips recording (see its condition), this value is
                // the one onResume uses.
                mFirstVisibleItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (null != mPushBoxFragmentInteractionListener) {
                    mPushBoxFragmentInteractionListener.onPushHistorySelected(pushHistory);
                }
            }
        }, (MAActivity) getActivity());
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mRecyclerView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND)); // 背景
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setAdapter(mPushBoxRecyclerViewAdapter);

        // Load the next page when scrolled to the end
        mRecyclerView.addOnScrollListener(new EndlessScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()) { // LayoutManager
            // Requests 10 entries at an offset equal to the current list size; for example, with
            // 20 entries loaded the offset is 20 and the response is appended as entries 20
            // onward. The indefinite Snackbar stays until onCompleted or onError dismisses it.
            @Override
            public void onLoadMore(int current_page) {
                LogUtil.d("PushBoxFragment onLoadMore current_page:" + current_page);
                final Snackbar snackbar = Snackbar.make(mRecyclerView, "Loading", Snackbar.LENGTH_INDEFINITE);
                snackbar.show();
                // Cancels any earlier request so that only one response path writes into the
                // shared list.
                if (null != mPushHistorySubscription) {
                    mPushHistorySubscription.unsubscribe();
                }
                mPushHistorySubscription = MaBaasApiUtil.execPushHistory(10, mPushHistoryList.size(), null, ((MAActivity) getActivity()).getWindowId(), ((MAActivity) getActivity()).getUserAgent(), new Observer<MaBaasApiPushHistoryResult>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d(getActivity().getClass().getName() + " onCompleted");
                        snackbar.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(getActivity().getClass().getName() + " onError: " + e.getMessage());
                        snackbar.dismiss();
                        MaBaasApiUtil.checkApiFailure(null, getActivity(), null);
                    }

                    @Override
                    public void onNext(MaBaasApiPushHistoryResult maBaasApiPushHistoryResult) {
                        // Only an "ok" stat appends; a null page leaves the list as it was, but
                        // the adapter is still re-bound and notified.
                        if (maBaasApiPushHistoryResult != null && "ok".equals(maBaasApiPushHistoryResult.stat)) {
                            LogUtil.d(getActivity().getClass().getName() + " onNext 1");
                            if (null != maBaasApiPushHistoryResult.pushHistoryList) {
                                mPushHistoryList.addAll(maBaasApiPushHistoryResult.pushHistoryList);
                            }
                            mPushBoxRecyclerViewAdapter.setPushHistoryList(mPushHistoryList);
                            mPushBoxRecyclerViewAdapter.notifyDataSetChanged();
                        } else {
                            LogUtil.d(getActivity().getClass().getName() + " onNext 3");
                            // A null result or any stat other than "ok" is passed to
                            // checkApiFailure with the result, whereas onError passes null.
                            MaBaasApiUtil.checkApiFailure(maBaasApiPushHistoryResult, getActivity(), null);
                        }
                    }
                }, new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        LogUtil.d(getActivity().getClass().getName() + " ErrorHandler cause: " + cause);
                        // Returning the cause unchanged after logging lets the error reach the
                        // Observer's onError.
                        return cause;
                    }
                });
            }
        });

        // A fresh request runs unless there is both a saved state and a cached list; on a
        // brand-new creation savedInstanceState is null, so any list left in shared preferences
        // from an earlier run is ignored.
        if (null == savedInstanceState || null == SharedPreferencesUtil.loadCacheByEntity(STATE_PUSH_HISTORY_LIST, new TypeToken<List<PushHistory>>() {
        })) {
            showProgressBar();
            if (null != mPushHistorySubscription) {
                mPushHistorySubscription.unsubscribe();
            }
            // First page: limit 10 and offset 0, which onLoadMore then continues from the list
            // size.
            mPushHistorySubscription = MaBaasApiUtil.execPushHistory(10, 0, null, ((MAActivity) getActivity()).getWindowId(), ((MAActivity) getActivity()).getUserAgent(), new Observer<MaBaasApiPushHistoryResult>() {
                @Override
                public void onCompleted() {
                    LogUtil.d(getActivity().getClass().getName() + " onCompleted");
                    hideProgressBar();
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.d(getActivity().getClass().getName() + " onError: " + e.getMessage());
                    hideProgressBar();
                    // On a failed request the empty view depends on whatever list is already held,
                    // so existing entries stay visible.
                    if (null != mPushHistoryList && !mPushHistoryList.isEmpty()) {
                        hideEmptyView();
                    } else {
                        showEmptyView();
                    }
                    MaBaasApiUtil.checkApiFailure(null, getActivity(), null);
                }

                @Override
                public void onNext(MaBaasApiPushHistoryResult maBaasApiPushHistoryResult) {
                    LogUtil.d(getActivity().getClass().getName() + " onNext");
                    if (maBaasApiPushHistoryResult != null && "ok".equals(maBaasApiPushHistoryResult.stat)) {
                        // Replaces the whole list with the first page; the cast assumes the result
                        // list is an ArrayList at runtime.
                        mPushHistoryList = (ArrayList<PushHistory>) maBaasApiPushHistoryResult.pushHistoryList;
                        if (null != mPushHistoryList && !mPushHistoryList.isEmpty()) {
                            hideEmptyView();
                        } else {
                            showEmptyView();
                        }
                        mPushBoxRecyclerViewAdapter.setPushHistoryList(mPushHistoryList);
                        mPushBoxRecyclerViewAdapter.notifyDataSetChanged();
                        // The badge is updated only after a successful first-page load, never
                        // after a load-more page.
                        updateTabBarBadge();
                    } else {
                        MaBaasApiUtil.checkApiFailure(maBaasApiPushHistoryResult, getActivity(), null);
                        // A non-ok or null result shows the empty view, whatever entries were held
                        // before.
                        showEmptyView();
                    }
                }
            }, new ErrorHandler() {
                @Override
                public Throwable handleError(RetrofitError cause) {
                    LogUtil.d(getActivity().getClass().getName() + " ErrorHandler cause: " + cause);
                    return cause;
                }
            });
        } else {
            // Restore path: no request is made, the cached list and saved position are re-bound,
            // and the view scrolls back to that position.
            hideProgressBar();
            mPushHistoryList = (ArrayList<PushHistory>) SharedPreferencesUtil.loadCacheByEntity(STATE_PUSH_HISTORY_LIST, new TypeToken<List<PushHistory>>() {
            });
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);
            if (null != mPushHistoryList && !mPushHistoryList.isEmpty()) {
                hideEmptyView();
            } else {
                showEmptyView();
            }
            mPushBoxRecyclerViewAdapter.setPushHistoryList(mPushHistoryList);
            mPushBoxRecyclerViewAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }

        return view;
    }

    private void updateTabBarBadge() {
        // Stores the current JST time, formatted as yyyyMMddHHmmss, as the last history update and
        // clears the newly-arrived flag before refreshing every tab bar badge.
        PreferencesManager.setLastPushHistoryUpdateDate(MADateTimeUtil.convertToJSTyyyyMMddHHmmss(MADateTimeUtil.nowJSTDateTime()));
        PreferencesManager.setNewlyPushHistoryFlag(false);
        ((MAActivity) getActivity()).tabBarController.refreshAllTabBarBadge();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d("PushBoxFragment onViewCreated called savedInstanceState:" + savedInstanceState);

        if (null != savedInstanceState) {
            LogUtil.d("PushBoxFragment onViewCreated savedInstanceState not null");
            // Restoring here repeats the work already done in onCreateView for a cached list, so
            // the adapter is set and notified twice with it; without one, the request refills it.
            mPushHistoryList = (ArrayList<PushHistory>) SharedPreferencesUtil.loadCacheByEntity(STATE_PUSH_HISTORY_LIST, new TypeToken<List<PushHistory>>() {
            });
            // Same cached list and Bundle position as the restore path in onCreateView, so both
            // lifecycle steps end in the same adapter state.
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_RECYCLER_CURRENT);
            mPushBoxRecyclerViewAdapter.setPushHistoryList(mPushHistoryList);
            mPushBoxRecyclerViewAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("PushBoxFragment onSaveInstanceState called");
        // The list goes to shared preferences keyed by a fixed string, so it outlives this Bundle
        // and is read by any later instance that has a saved state.
        SharedPreferencesUtil.saveCacheByJson(STATE_PUSH_HISTORY_LIST, mPushHistoryList);
        // By De Morgan this skips re-reading the position only when the orientation-unspecified
        // resource is "true" and the orientation at attach was landscape; in that case the last
        // recorded position, such as the one from a tap, is kept.
        if (!("true".equals(getString(R.string.screen_orientation_unspecified))) || !(Configuration.ORIENTATION_LANDSCAPE == currentOrientation)) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (null != linearLayoutManager) {
                mFirstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            }
        }
        // Always written, even when not recomputed above, so the restore paths can read it with
        // getInt.
        outState.putInt(STATE_RECYCLER_CURRENT, mFirstVisibleItemPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("PushBoxFragment onDestroy called");

        // Stops the last request so that its callbacks, which call getActivity(), no longer run
        // after destruction.
        if (null != mPushHistorySubscription) {
            mPushHistorySubscription.unsubscribe();
        }
    }

    /**
     * These view helpers null-check because request callbacks can fire while the view fields are
     * unset.
     */
    private void showEmptyView() {
        if (null != mEmptyLayout) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyView() {
        if (null != mEmptyLayout) {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    private void showProgressBar() {
        if (null != mProgressLayout) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        if (null != mProgressLayout) {
            mProgressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mRecyclerView) {
            // Applies the recorded position on every resume, including after returning from a
            // tapped entry.
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("PushBoxFragment onPause called");
        // Same condition as onSaveInstanceState: the position is refreshed except for the "true"
        // orientation-unspecified resource combined with a landscape orientation at attach time.
        if (!("true".equals(getString(R.string.screen_orientation_unspecified))) || !(Configuration.ORIENTATION_LANDSCAPE == currentOrientation)) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (null != linearLayoutManager) {
                mFirstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails fast here instead of silently ignoring
        // taps later.
        if (context instanceof PushBoxFragmentInteractionListener) {
            mPushBoxFragmentInteractionListener = (PushBoxFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement PushBoxFragmentInteractionListener");
        }
        // Captured once per attach; onPause and onSaveInstanceState rely on this value rather than
        // the live configuration.
        currentOrientation = getResources().getConfiguration().orientation;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the callback makes taps that arrive after detach skip the host call.
        mPushBoxFragmentInteractionListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this<br>
     * fragment to allow an interaction in this fragment to be communicated<br>
     * to the activity.<br>
     */
    public interface PushBoxFragmentInteractionListener {

        /**
         * Receives the tapped entry after the fragment has recorded the first visible position.
         */
        void onPushHistorySelected(PushHistory pushHistory);
    }
}

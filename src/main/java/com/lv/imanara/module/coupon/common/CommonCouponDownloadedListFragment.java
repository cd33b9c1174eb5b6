/*
 * Shows the locally stored coupons that `CommonCouponUtils` reports as active in a two-column
 * grid, and switches to an empty-state panel when there are none. It can be hosted by either
 * `CommonCouponActivity` or `MyCouponActivity`. `updateListItem` rereads and sorts the coupons
 * from the database on `onResume`, on state restore in `onViewCreated`, and whenever the host
 * fires the updated callback registered in `onAttach`. The scroll position is captured in
 * `onPause` and `onSaveInstanceState` and reapplied after each reload. Tapping a cell passes its
 * coupon to the host through `onSeeDetail`.
 */
package com.lv.imanara.module.coupon.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.module.coupon.shop.MyCouponActivity;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 共通クーポン、マイクーポン共通
 *
 */
public class CommonCouponDownloadedListFragment extends Fragment {

    /**
     * Bundle key for the first visible position; it is written in onSaveInstanceState and read
     * back in both onCreateView and onViewCreated.
     */
    private static final String STATE_LIST_POSITION = "STATE_LIST_POSITION";

    /**
     * 先頭に表示されるアイテムの位置
     *  リストの表示がもとに戻ったときにその位置に戻るために保持
     */
    private int mFirstVisibleItemPosition = 0;

    /**
     * Set from the host context in onAttach, which throws if the host does not implement the
     * interface, and set to null again in onDetach.
     */
    private DownloadedCommonCouponListFragmentInteractionListener mDownloadedCommonCouponListFragmentInteractionListener;
    /** Registered with the host activity in onAttach and removed from it in onDetach. */
    private CommonCouponActivity.CouponsUpdatedListener mCouponsUpdatedListener;
    /**
     * Plays the same role as mCouponsUpdatedListener when the host is MyCouponActivity; only one
     * of the two is assigned, chosen by the host's type in onAttach.
     */
    private MyCouponActivity.CommonCouponsUpdatedListener mCommonCouponsUpdatedListener;
    /**
     * Null on a fresh instance, so the adapter built in onCreateView starts with zero items until
     * updateListItem fills it from the database.
     */
    private ArrayList<CommonCoupon> mDownloadedCommonCouponList;
    private RecyclerView mRecyclerView;
    private LinearLayout mNoCouponLayout;
    /**
     * Null until onCreateView runs, which is why showProgressBar and hideProgressBar check it
     * before use.
     */
    private View mProgressLayout = null;

    /**
     * This method creates a new instance of the fragment.
     *
     * @return Fragment newly created common coupon list fragment.
     */
    public static CommonCouponDownloadedListFragment newInstance() {
        // The arguments bundle stays empty; the fragment gets its coupons from the database rather
        // than from arguments.
        CommonCouponDownloadedListFragment fragment = new CommonCouponDownloadedListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_coupon_card_list, container, false);

        mProgressLayout = view.findViewById(R.id.progress_layout);
        mProgressLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        // パーツ共用
        mNoCouponLayout = (LinearLayout) view.findViewById(R.id.no_coupon);
        // 背景色
        mNoCouponLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // The empty-state panel starts visible; updateListItem later decides whether it or the
        // grid is shown.
        mNoCouponLayout.setVisibility(View.VISIBLE);
        // タイトル
        TextView title = (TextView) mNoCouponLayout.findViewById(R.id.no_coupon_title);
        title.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        title.setText(LiteralManager.getInstance().getStr("label_my_common_coupon_list_non_item_tips"));
        // 説明
        TextView description = (TextView) mNoCouponLayout.findViewById(R.id.no_coupon_description);
        description.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        description.setText(LiteralManager.getInstance().getStr("label_my_common_coupon_list_non_item_description"));

        LogUtil.d("DownloadedListFragment onCreateView called savedInstanceState:" + savedInstanceState);

        // The overlay is hidden at once because coupons are loaded by direct calls in
        // updateListItem, not by a background load.
        hideProgressBar();

        // On first creation there is no saved state, so the position keeps its initial value of 0.
        if(savedInstanceState != null) {
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_LIST_POSITION);
        }

        LogUtil.d("DownloadedListFragment onCreateView mDownloadedCommonCouponList:" + mDownloadedCommonCouponList);

        // Set the adapter
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mRecyclerView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // GridLayoutManager is a subclass of LinearLayoutManager, which is why the casts in
        // onPause and onSaveInstanceState succeed.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mRecyclerView.getContext(), 2));
        // The adapter receives the current list reference, which is null on a fresh instance, so
        // getItemCount reports 0 until setCouponList replaces it.
        mRecyclerView.setAdapter(new CommonCouponListRecyclerViewAdapter(mDownloadedCommonCouponList, new CommonCouponListRecyclerViewAdapter.CouponListRecyclerViewAdapterInteractionListener() {
            @Override
            public void onSeeDetailCommonCoupon(CommonCoupon commonCoupon) {
                mDownloadedCommonCouponListFragmentInteractionListener.onSeeDetail(commonCoupon);
            }
        }, (MAActivity) getActivity()));

        view.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        return view;
    }

    /**
     * リストアイテム更新
     */
    private void updateListItem() {
        // The updated callback is registered in onAttach, before any view exists, so this guard
        // makes updateListItem do nothing until onCreateView has set the grid.
        if(mRecyclerView != null) {
            // The existence check decides which view is shown. The list is reread only when
            // coupons exist; in the empty branch the adapter keeps its old list but the grid is
            // hidden.
            if(CommonCouponUtils.existsActiveCouponsInDB(getContext())) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mNoCouponLayout.setVisibility(View.GONE);

                // 表示用のクーポンを再取得
                mDownloadedCommonCouponList = getCouponsForView();

                ((CommonCouponListRecyclerViewAdapter) mRecyclerView.getAdapter()).setCouponList(mDownloadedCommonCouponList);
                // The whole list reference was replaced, so the entire data set is reported as
                // changed.
                mRecyclerView.getAdapter().notifyDataSetChanged();
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mNoCouponLayout.setVisibility(View.VISIBLE);
            }

            // The saved position is reapplied in both branches. For example, after a pause with
            // item 6 at the top, the grid returns to item 6.
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    /**
     * Copies the database result into a new list and sorts it with
     * CommonCouponUtils.sortCouponList. The sorted items are returned in a fresh ArrayList, the
     * type setCouponList requires.
     */
    public ArrayList<CommonCoupon> getCouponsForView() {
        List<CommonCoupon> commonCouponList = new ArrayList<>();

        commonCouponList.addAll(CommonCouponUtils.getActiveCouponsFromDB(getContext()));

        ArrayList<CommonCoupon> arrayList = new ArrayList<>();
        arrayList.addAll(CommonCouponUtils.sortCouponList(commonCouponList));

        return arrayList;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        LogUtil.d("DownloadedListFragment onSaveInstanceState called");

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // Refreshes the position from the live grid when possible; otherwise the value last
        // captured in onPause is saved.
        if(linearLayoutManager != null){
            LogUtil.d("DownloadedListFragment onSaveInstanceState layoutManager not null");
            //表示されているアイテムの一番上のポジション
            mFirstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        }

        // Read back in onCreateView and onViewCreated when the fragment is recreated.
        outState.putInt(STATE_LIST_POSITION, mFirstVisibleItemPosition);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LogUtil.d("DownloadedListFragment onViewCreated called savedInstanceState:" + savedInstanceState);

        // This runs only on recreation; a first creation relies on onResume to fill the list.
        if(savedInstanceState != null) {
            LogUtil.d("DownloadedListFragment onViewCreated savedInstanceState not null");

            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_LIST_POSITION);

            // Fills the restored view right away; onResume then reloads it a second time.
            updateListItem();
            hideProgressBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.d("DownloadedListFragment onDestroy called");

        // Rereads the database every time the fragment resumes, so coupon changes made while it
        // was paused are shown.
        updateListItem();
        if(mRecyclerView != null) {
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtil.d("DownloadedListFragment onPause called");

        // The position captured here is the one onResume scrolls back to.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if(linearLayoutManager != null){
            //表示されているアイテムの一番上のポジション
            mFirstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        }

        hideProgressBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtil.d("DownloadedListFragment onDestroy called");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement the interaction listener; any other host makes attach fail with
        // a RuntimeException.
        if (context instanceof DownloadedCommonCouponListFragmentInteractionListener) {
            mDownloadedCommonCouponListFragmentInteractionListener = (DownloadedCommonCouponListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }

        // A new updated-listener is registered on every attach and removed again in onDetach.
        if(context instanceof CommonCouponActivity) {
            // The callback just reloads the list; before onCreateView runs, updateListItem ignores
            // it because mRecyclerView is null.
            mCouponsUpdatedListener = new CommonCouponActivity.CouponsUpdatedListener() {
                @Override
                public void onUpdated() {
                    updateListItem();
                }
            };
            ((CommonCouponActivity) context).addCouponsUpdatedListener(mCouponsUpdatedListener);
        } else if(context instanceof MyCouponActivity) {
            mCommonCouponsUpdatedListener = new MyCouponActivity.CommonCouponsUpdatedListener() {
                @Override
                public void onUpdated() {
                    updateListItem();
                }
            };
            ((MyCouponActivity) context).addCouponsUpdatedListener(mCommonCouponsUpdatedListener);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mDownloadedCommonCouponListFragmentInteractionListener = null;
        // The host's type is checked the same way as in onAttach, so the listener instance that
        // was added is the one removed.
        if(getActivity() instanceof CommonCouponActivity) {
            ((CommonCouponActivity) getActivity()).removeCouponsUpdatedListener(mCouponsUpdatedListener);
        } else if(getActivity() instanceof MyCouponActivity) {
            ((MyCouponActivity) getActivity()).removeCouponsUpdatedListener(mCommonCouponsUpdatedListener);
        }
    }

    /**
     * プログレスバー表示
     */
    private void showProgressBar() {
        if(mProgressLayout != null) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * プログレスバーを非表示
     */
    private void hideProgressBar() {
        if(mProgressLayout != null) {
            mProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the host activity; it receives the coupon of a tapped cell.
     */
    public interface DownloadedCommonCouponListFragmentInteractionListener {
        void onSeeDetail(CommonCoupon commonCoupon);
    }

}

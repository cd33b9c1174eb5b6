/*
 * Shows the user's downloaded shop coupons in a RecyclerView, or an empty-state panel when there
 * are none, and keeps the list's scroll position across pauses and recreation. onResume reloads
 * the list from User, and updateListItem hands it to the adapter, so the list built in
 * onCreateView is only a placeholder until then. The host must implement
 * CouponListFragmentInteractionListener, which onAttach checks, because item taps are forwarded to
 * it. When the user has favorites, a shop-detail request stores how many favorite shops have
 * coupons, and onDestroy cancels its subscription.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiShopDetailResult;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

public class ShopCouponDownloadedListFragment extends Fragment {

    private static final String STATE_COUPON_LIST_POSITION = "STATE_COUPON_LIST_POSITION";
    /**
     * Index of the first fully visible row. It is captured in onPause and onSaveInstanceState,
     * read back from the saved Bundle, and reapplied by each updateListItem call and by onResume.
     */
    private int mFirstVisibleItemPosition;
    /**
     * Replaced as a whole in onResume by the list from User. The adapter sees the new reference
     * only through setCouponList in updateListItem.
     */
    private ArrayList<Shop> mShopList;
    private LinearLayout mCouponBaseLayout;
    private RecyclerView mRecyclerView;
    private Subscription mShopDetailApiSubscription;
    private View mProgressLayout = null;

    public static ShopCouponDownloadedListFragment newInstance() {
        ShopCouponDownloadedListFragment fragment = new ShopCouponDownloadedListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_coupon_card_list, container, false);

        // No Coupon
        mCouponBaseLayout = (LinearLayout) view.findViewById(R.id.no_coupon);
        mCouponBaseLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mCouponBaseLayout.setVisibility(View.VISIBLE);

        TextView text = (TextView) view.findViewById(R.id.no_coupon_title);
        text.setText(LiteralManager.getInstance().getStr("label_my_coupon_non_item_tips"));
        text.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        text = (TextView) view.findViewById(R.id.no_coupon_description);
        text.setText(LiteralManager.getInstance().getStr("label_my_coupon_non_item_description"));
        text.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        mProgressLayout = view.findViewById(R.id.progress_layout);
        mProgressLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        LogUtil.d("ShopCouponDownloadedListFragment(Shop) onCreateView called savedInstanceState:" + savedInstanceState);
        hideProgressBar();

        if (savedInstanceState != null) {
            // 復元された時、前回表示していた位置を取り出す
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_COUPON_LIST_POSITION);
        }

        // Keeps the existing list when the view is recreated but the fragment instance survives,
        // so the adapter gets the last loaded shops instead of an empty list.
        if(mShopList == null){
            mShopList = new ArrayList<>();
        }

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mRecyclerView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));

        // A throwaway LinearLayoutManager supplies the orientation, which defaults to vertical and
        // so matches the list's layout manager.
        DividerItemDecoration decoration =
                new DividerItemDecoration(mRecyclerView.getContext(),
                        new LinearLayoutManager(getActivity()).getOrientation());
        decoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.list_divider));
        mRecyclerView.addItemDecoration(decoration);

        // The adapter is bound to the current mShopList reference. A tap calls the host listener
        // set in onAttach, which is null after onDetach; the trailing 1 is passed as is.
        mRecyclerView.setAdapter(new ShopCouponListRecyclerViewAdapter(mShopList, new ShopCouponListRecyclerViewAdapter.CouponListRecyclerViewAdapterInteractionListener() {
            @Override
            public void onSeeDetail(Shop item) {
                // 詳細表示をフラグメント間で共有
                mCouponListFragmentInteractionListener.onSeeDetail(item);
            }
        }, (MAActivity) getActivity(), 1));
        updateListItem();
        view.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // Runs on every view creation, not only the first, so each one can start a new shop-detail
        // request.
        checkMyCouponInit();
        return view;
    }

    /**
     * Chooses between the empty panel and the list. A null or zero-size mShopList hides the
     * RecyclerView, shows the panel and sets its image; otherwise the adapter gets the current
     * list and is fully redrawn. Both branches scroll to mFirstVisibleItemPosition, and nothing
     * happens before onCreateView has set mRecyclerView.
     */
    private void updateListItem() {
        if (mRecyclerView != null) {
            if (mShopList == null || mShopList.size() < 1) {
                mRecyclerView.setVisibility(View.GONE);
                mCouponBaseLayout.setVisibility(View.VISIBLE);
                ImageView img = mCouponBaseLayout.findViewById(R.id.no_coupon_image);
                img.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.no_item_limit_coupon));
            } else {
                // 一覧表示
                mRecyclerView.setVisibility(View.VISIBLE);
                mCouponBaseLayout.setVisibility(View.GONE);

                ((ShopCouponListRecyclerViewAdapter)mRecyclerView.getAdapter()).setCouponList(mShopList);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("ShopCouponDownloadedListFragment(Shop) onSaveInstanceState called");
        // Viewの状態を保存するため、一覧の先頭行の位置を覚えておく
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if(layoutManager != null) {
            LogUtil.d("ShopCouponDownloadedListFragment(Shop) onSaveInstanceState layoutManager not null");
            mFirstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        }
        // When no layout manager is set, the value kept from onPause is written instead.
        outState.putInt(STATE_COUPON_LIST_POSITION, mFirstVisibleItemPosition);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d("ShopCouponDownloadedListFragment(Shop) onViewCreated called savedInstanceState:" + savedInstanceState);
        if (savedInstanceState != null) {
            LogUtil.d("ShopCouponDownloadedListFragment(Shop) onViewCreated savedInstanceState not null");
            // 復元された時、前回表示していた位置を取り出す
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_COUPON_LIST_POSITION);
            // Reapplies the restored position once the view exists; onResume scrolls to it again
            // after reloading the list.
            updateListItem();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("ShopCouponDownloadedListFragment(Shop) onDestroy called");
        // The cast needs getDlShopList to return an ArrayList at runtime; any other List type
        // throws ClassCastException here.
        mShopList = (ArrayList<Shop>)User.getInstance().getDlShopList(getActivity().getApplicationContext());
        User.getInstance().checkMycoupon(getActivity().getApplicationContext());
        updateListItem();
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }

    /**
     * Refreshes the coupon state in User. Only when the user has favorites does it request details
     * of the favorite shops and store in User the value from CoreUtil.getShopListHasCouponValue.
     * Completion and errors are ignored, so a failed request leaves the stored value unchanged.
     */
    private void checkMyCouponInit() {
        User.getInstance().checkMycoupon(getActivity().getApplicationContext());
        // お気に入りを登録している場合のみ、クーポン数を取得・表示する
        if (User.getInstance().isRegisteringFavorites(getActivity().getApplicationContext())) {
            // クーポン数を取得
            mShopDetailApiSubscription = MaBaasApiUtil.execShopDetail(User.getInstance().getFavoriteList(getActivity()),
                    ((MAActivity) getActivity()).getWindowId(),
                    ((MAActivity) getActivity()).getUserAgent(),
                    new Observer<MaBaasApiShopDetailResult>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(MaBaasApiShopDetailResult searchedShopResults) {
                            // The count is updated only for a non-null result with stat "ok" and a
                            // non-null shop list.
                            if (searchedShopResults != null && "ok".equals(searchedShopResults.stat)) {
                                List<Shop> shopList = searchedShopResults.getShopList();
                                if (shopList != null) {
                                    User.getInstance().setFavoriteShopCouponNum(CoreUtil.getShopListHasCouponValue(shopList));
                                }
                            }
                        }
                    },
                    new ErrorHandler() {
                        @Override
                        public Throwable handleError(RetrofitError cause) {
                            // Returns the Retrofit error unchanged, so it reaches the observer's
                            // onError, which does nothing.
                            return cause;
                        }
                    }
            );
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("ShopCouponDownloadedListFragment(Shop) onPause called");
        // Captured here as well because a plain pause need not trigger onSaveInstanceState, and
        // onResume scrolls back to this value.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            mFirstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        }
        // 閉じていなければ閉じる
        hideProgressBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("ShopCouponDownloadedListFragment(Shop) onDestroy called");
        // Cancels the shop-detail request so its callback no longer runs after the fragment is
        // destroyed.
        if (mShopDetailApiSubscription != null) { mShopDetailApiSubscription.unsubscribe(); }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context without this listener throws a RuntimeException. The fragment
        // therefore only runs inside hosts that handle item taps.
        if (context instanceof CouponListFragmentInteractionListener) {
            mCouponListFragmentInteractionListener = (CouponListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCouponListFragmentInteractionListener = null;
    }

    /**
     * Implemented by the host activity; it receives the shop whose detail the user asked to see.
     */
    public interface CouponListFragmentInteractionListener {
        void onSeeDetail(Shop shop);
    }

    private CouponListFragmentInteractionListener mCouponListFragmentInteractionListener;

    private void showProgressBar() {
        if (mProgressLayout != null) { mProgressLayout.setVisibility(View.VISIBLE);}
    }

    private void hideProgressBar() {
        if (mProgressLayout != null) { mProgressLayout.setVisibility(View.GONE);}
    }
}

/*
 * Shows one category of common coupons as a two-column card grid, read from
 * CommonCouponRepository, and swaps in an empty-state panel when that category has none. A card
 * tap goes through downloadIfNeeds, which either downloads the coupon through the API and records
 * it in CommonCouponDao, or asks the API for the coupon's current status through
 * checkCouponStatus. Both paths end in a handler that gets the coupon to open, or null after a
 * failure has already been shown. The host activity must implement both listener interfaces, and
 * CommonCouponActivity and MyCouponActivity hosts can also push a list reload. The scroll position
 * is kept in mFirstVisibleItemPosition across pause, state saving and resume.
 */
package com.lv.imanara.module.coupon.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.device.db.dao.CommonCouponDao;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiDownloadCommonCouponResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetUserIndividualCouponResult;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.module.coupon.shop.MyCouponActivity;
import com.dortalor.R;
import com.talvilio.saintmarccafe.util.STMarcCafeManager;

import java.util.ArrayList;
import java.util.List;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

/**
 * A fragment representing a list of Items.
 * <p/>
 */
public class CommonCouponListFragment
        extends Fragment {

    /**
     * Argument keys that newInstance writes and onCreateView reads on first creation.
     */
    private static final String ARG_COMMON_COUPON_CATEGORY = "benefit_category";
    private static final String ARG_COMMON_COUPON_CONNECT = "common_connect";

    /**
     * Host activity cast in onAttach and cleared in onDetach and onDestroy; a card tap is ignored
     * while it is null.
     */
    private CommonCouponListFragmentInteractionListener mCommonCouponListFragmentInteractionListener;
    /**
     * Host callback asked to reload coupons after a download or status dialog is confirmed, or
     * after an exchange is recorded.
     */
    private CommonCouponListFragmentRefreshListener mCommonCouponListFragmentRefreshListener;
    /** Registered with the host activity in onAttach and removed from it in onDetach. */
    private CommonCouponActivity.CouponsUpdatedListener mCouponsUpdatedListener;
    /**
     * Counterpart of mCouponsUpdatedListener for MyCouponActivity hosts, removed again in
     * onDetach.
     */
    private MyCouponActivity.CommonCouponsUpdatedListener mCommonCouponsUpdatedListener;
    private LinearLayout mNoCouponLayout;
    /**
     * Unsubscribed in onPause; onDestroy only drops the reference.
     */
    Subscription mCouponListSubscription;

    private CommonCouponCategory mCommonCouponCategory;
    /**
     * Chooses the progress overlay state on resume: true shows it, false hides it.
     */
    private boolean connected;

    /**
     * The download and status subscriptions are kept so onDestroy can unsubscribe any call still
     * in flight, so its observer cannot run after the fragment is destroyed.
     */
    private Subscription mDownloadCommonCouponSubscription;
    private Subscription mCheckStatusCommonCouponSubscription;

    /**
     * Keys for the bundle written in onSaveInstanceState and read back in onCreateView and
     * onViewCreated.
     */
    private static final String STATE_COMMON_COUPON_CATEGORY = "STATE_BENEFIT_CATEGORY";
    private static final String STATE_COMMON_COUPON_CONNECT = "STATE_BENEFIT_CONNECT";
    private static final String STATE_COMMON_COUPON_LIST = "STATE_COMMON_COUPON_LIST";
    private static final String STATE_RECYCLER_CURRENT = "STATE_RECYCLER_CURRENT";
    private static final String STATE_LIST_POSITION = "STATE_LIST_POSITION";

    /**
     * The category must be non-null, because its name is read for the log line before anything
     * else runs. Values go into arguments so the fragment manager can rebuild the fragment with
     * the same category and flag.
     */
    public static CommonCouponListFragment newInstance(int columnCount, CommonCouponCategory category, boolean connected) {
        LogUtil.e("CommonCouponListFragment newInstance:" + columnCount + ":" + category.getName());
        CommonCouponListFragment fragment = new CommonCouponListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_COMMON_COUPON_CATEGORY, category);
        args.putBoolean(ARG_COMMON_COUPON_CONNECT, connected);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CommonCouponListFragment() {
    }

    /**
     * Builds the grid, the empty panel and the progress layout, then lets updateListItem decide
     * which of the grid and the empty panel is visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.e("CommonCouponListFragment onCreateView:" + savedInstanceState);

        connected = getArguments().getBoolean(ARG_COMMON_COUPON_CONNECT);
        // On first creation the category comes from the arguments; after recreation it comes from
        // the saved state bundle.
        if (savedInstanceState == null) {
            mCommonCouponCategory = getArguments().getParcelable(ARG_COMMON_COUPON_CATEGORY);
            connected = getArguments().getBoolean(ARG_COMMON_COUPON_CONNECT);
        } else {
            mCommonCouponCategory = savedInstanceState.getParcelable(STATE_COMMON_COUPON_CATEGORY);
            connected = savedInstanceState.getBoolean(ARG_COMMON_COUPON_CONNECT);
        }

        // Initial adapter data; updateListItem reads the repository again at the end of this
        // method and replaces it.
        ArrayList<CommonCoupon> mCommonCouponList = CommonCouponRepository.getInstance().getListByCategory(getContext(), mCommonCouponCategory);

        View view = inflater.inflate(R.layout.fragment_coupon_card_list, container, false);

        // mProgressLayout is declared further down with the progress helpers.
        mProgressLayout = view.findViewById(R.id.progress_layout);
        mProgressLayout.setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        mNoCouponLayout = (LinearLayout) view.findViewById(R.id.no_coupon);
        mNoCouponLayout.setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // Starts visible; updateListItem hides it when the category has at least one coupon.
        mNoCouponLayout.setVisibility(View.VISIBLE);

        //タイトル
        TextView title = mNoCouponLayout.findViewById(R.id.no_coupon_title);
        title.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        title.setText(LiteralManager.getInstance().getStr("label_common_coupon_list_non_item_tips"));

        View imageFrame = view.findViewById(R.id.no_coupon_image_frame);
        // The empty state is shown with text only.
        imageFrame.setVisibility(View.GONE);

        //説明文章
        TextView description = mNoCouponLayout.findViewById(R.id.no_coupon_description);
        description.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        description.setText(LiteralManager.getInstance().getStr("label_common_coupon_list_non_item_description"));


        LogUtil.d("CommonCouponListFragment onCreateView called savedInstanceState:" + savedInstanceState);
        if (savedInstanceState != null) {
            // Restored scroll index, which updateListItem applies below.
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_LIST_POSITION);
        }

        // onResume shows the overlay again when connected is true.
        hideProgressBar();

        LogUtil.d("CommonCouponListFragment onCreateView mCommonCouponList:" + mCommonCouponList);
        // Set the adapter

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mRecyclerView.setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));


        // GridLayoutManager is a subclass of LinearLayoutManager, which is why onSaveInstanceState
        // and onPause can cast it to LinearLayoutManager.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mRecyclerView.getContext(), 2));
        mRecyclerView.setAdapter(new CommonCouponListRecyclerViewAdapter(mCommonCouponList,
                new CommonCouponListRecyclerViewAdapter.CouponListRecyclerViewAdapterInteractionListener() {
                    @Override
                    public void onSeeDetailCommonCoupon(CommonCoupon item) {
                        // After onDetach or onDestroy there is nobody to open the detail, so the
                        // tap returns before the progress dialog is shown.
                        if (mCommonCouponListFragmentInteractionListener == null) {
                            return;
                        }

                        // Every failure path in downloadIfNeeds has already shown a toast or
                        // dialog before passing null, so here null just means do nothing.
                        downloadIfNeeds(item, (downloadedItem) -> {
                            if (null == downloadedItem) {
                                return;
                            }
                            mCommonCouponListFragmentInteractionListener.onSeeDetail(downloadedItem);
                        });
                    }
                }, (MAActivity) getActivity()));

        updateListItem();

        view.setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        return view;
    }

    /**
     * Re-reads the category from the repository and shows either the grid or the empty panel, then
     * scrolls to the kept index. It does nothing before the view exists or after onDestroy clears
     * mRecyclerView, so update callbacks that arrive then are ignored.
     */
    private void updateListItem() {
        LogUtil.e("CommonCouponListFragment updateListItem");

        if (mRecyclerView != null) {
            ArrayList<CommonCoupon> mCommonCouponList = CommonCouponRepository.getInstance().getListByCategory(getContext(), mCommonCouponCategory);
            // A null list and an empty list are both treated as empty; in that case the adapter
            // keeps whatever list it held before.
            if (mCommonCouponList == null || mCommonCouponList.size() < 1) {
                mRecyclerView.setVisibility(View.GONE);
                mNoCouponLayout.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                mNoCouponLayout.setVisibility(View.GONE);
                ((CommonCouponListRecyclerViewAdapter) mRecyclerView.getAdapter()).setCouponList(mCommonCouponList);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }

            // Runs in both branches. Example: index 4 was kept before a rotation and the list has
            // 10 coupons, so the grid scrolls until card 4 is on screen.
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }
    }


    /**
     * Saves the category, the connected flag and the scroll index so onCreateView and
     * onViewCreated can restore them.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {   // 画面の向きが変わったり、メモリが足りなかったりして、Activityが破棄された場合
        super.onSaveInstanceState(outState);

        LogUtil.d("CommonCouponListFragment onSaveInstanceState called:" + connected);

        // 画面の状態を保存する
        outState.putParcelable(STATE_COMMON_COUPON_CATEGORY, mCommonCouponCategory);
        outState.putBoolean(STATE_COMMON_COUPON_CONNECT, connected);
        // Takes a fresh index from the live layout. findFirstCompletelyVisibleItemPosition returns
        // RecyclerView.NO_POSITION (-1) when no card is fully visible, and that value is stored as
        // it is.
        LinearLayoutManager rLinearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if(rLinearLayoutManager != null) {
            LogUtil.d("CommonCouponListFragment onSaveInstanceState layoutManager not null");
            mFirstVisibleItemPosition = rLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
        }
        outState.putInt(STATE_LIST_POSITION, mFirstVisibleItemPosition);
    }

    /**
     * After recreation this applies the restored index and list a second time, once the view is
     * attached.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d("CommonCouponListFragment onViewCreated called savedInstanceState:" + savedInstanceState);
        if (savedInstanceState != null) {
            LogUtil.d("CommonCouponListFragment onViewCreated savedInstanceState not null");
            mFirstVisibleItemPosition = savedInstanceState.getInt(STATE_LIST_POSITION);
            updateListItem();
            hideProgressBar();
        }
    }

    /**
     * Each resume scrolls to the kept index, sets the overlay from connected, reloads the list and
     * opens any pending gift coupon.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("CommonCouponListFragment onResume called");
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
        }

        // When connected is true, the overlay stays visible until onPause or a later
        // hideProgressBar call hides it.
        if(connected){
            showProgressBar();
        }else{
            hideProgressBar();
        }
        updateListItem();

        // A coupon left in the shared manager singleton is opened once, then cleared so a later
        // resume does not open it again.
        if(STMarcCafeManager.getInstance().getShowDetailGiftCoupon() != null){
            mCommonCouponListFragmentInteractionListener.onSeeDetail(STMarcCafeManager.getInstance().getShowDetailGiftCoupon());
            STMarcCafeManager.getInstance().setShowDetailGiftCoupon(null);
        }
    }

    /**
     * Stores the first fully visible index so the next resume or state save can scroll back to it.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("CommonCouponListFragment onPause called");

        LinearLayoutManager rLinearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if(rLinearLayoutManager != null) {
            mFirstVisibleItemPosition = rLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
        }

        if (mCouponListSubscription != null) {
            mCouponListSubscription.unsubscribe();
        }

        hideProgressBar();
    }

    /**
     * Unsubscribes both API calls and drops the view and listener references, so updateListItem
     * and the progress helpers become no-ops from here on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("CommonCouponListFragment onDestroy called");

        // Subscription
        if (mCouponListSubscription != null) {
            mCouponListSubscription = null;
        }
        if (mDownloadCommonCouponSubscription != null) {
            mDownloadCommonCouponSubscription.unsubscribe();
            mDownloadCommonCouponSubscription = null;
        }
        if (mCheckStatusCommonCouponSubscription != null) {
            mCheckStatusCommonCouponSubscription.unsubscribe();
            mCheckStatusCommonCouponSubscription = null;
        }

        // UI
        if (mRecyclerView != null) {
            mRecyclerView = null;
        }
        if (mNoCouponLayout != null) {
            mNoCouponLayout = null;
        }

        // Listener
        if (mCommonCouponListFragmentInteractionListener != null) {
            mCommonCouponListFragmentInteractionListener = null;
        }

        // Other
        if (mProgressLayout != null) {
            mProgressLayout = null;
        }
        if (mCommonCouponCategory != null) {
            mCommonCouponCategory = null;
        }
    }

    /**
     * Throws RuntimeException unless the host implements both interfaces, so the listener fields
     * are non-null from attach until detach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CommonCouponListFragmentInteractionListener) {
            mCommonCouponListFragmentInteractionListener = (CommonCouponListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }

        if (context instanceof CommonCouponListFragmentRefreshListener) {
            mCommonCouponListFragmentRefreshListener = (CommonCouponListFragmentRefreshListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }

        // Registers a reload of this list with either host activity type until onDetach; other
        // hosts give no update callback.
        if (context instanceof CommonCouponActivity) {
            mCouponsUpdatedListener = new CommonCouponActivity.CouponsUpdatedListener() {
                @Override
                public void onUpdated() {
                    updateListItem();
                }
            };
            ((CommonCouponActivity) context).addCouponsUpdatedListener(mCouponsUpdatedListener);
        }else if(context instanceof MyCouponActivity){
            mCommonCouponsUpdatedListener = new MyCouponActivity.CommonCouponsUpdatedListener() {
                @Override
                public void onUpdated() {
                    updateListItem();
                }
            };
            ((MyCouponActivity) context).addCouponsUpdatedListener(mCommonCouponsUpdatedListener);
        }
    }

    /**
     * Removes whichever update listener onAttach registered, choosing it by the activity's type
     * just as onAttach did.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mCommonCouponListFragmentInteractionListener = null;
        mCommonCouponListFragmentRefreshListener = null;
        if (getActivity() instanceof CommonCouponActivity) {
            ((CommonCouponActivity) getActivity()).removeCouponsUpdatedListener(mCouponsUpdatedListener);
        } else if (getActivity() instanceof MyCouponActivity) {
            ((MyCouponActivity) getActivity()).removeCouponsUpdatedListener(mCommonCouponsUpdatedListener);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface CommonCouponListFragmentInteractionListener {
        /**
         * Receives a coupon from downloadIfNeeds or the pending gift coupon in onResume; the value
         * is never null when this class calls it.
         */
        void onSeeDetail(CommonCoupon item);

        void onLoaded(ArrayList<CommonCoupon> mCouponList);
    }

    public interface CommonCouponListFragmentRefreshListener {
        /**
         * Called after the user confirms a coupon dialog or after an exchange is recorded, so the
         * host can reload the coupon lists.
         */
        void onRefreshCouponList();
    }

    /**
     * Created in onCreateView and nulled in onDestroy; updateListItem and onResume check it for
     * null first.
     */
    private RecyclerView mRecyclerView;
    /**
     * Adapter index of the first fully visible card. It is updated in onPause and
     * onSaveInstanceState, restored from state, and applied by scrollToPosition.
     */
    private int mFirstVisibleItemPosition = 0;



    // Progress Control

    private View mProgressLayout = null;

    /**
     * The null checks in both helpers let them run before the view exists or after onDestroy.
     */
    private void showProgressBar() {
        LogUtil.e("CommonCouponListFragment showProgressBar");
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        LogUtil.e("CommonCouponListFragment hideProgressBar");
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Looks up a display string from LiteralManager by key.
     */
    private String getLiteralStr(String key) {
        return LiteralManager.getInstance().getStr(key);
    }

    /**
     * Callback that gets the coupon to open, or null when nothing should open.
     */
    private interface DownloadHandler {
        public void onResult(CommonCoupon item);
    }

    /**
     * Looks up the stored copy by coupon id, type and exchange id. Example: a stored copy that is
     * not downloaded, has maxSheet 3 and is not sold is downloaded first. A copy with maxSheet 0
     * and EXCHANGE_TYPE_NONE, or no stored copy at all, goes straight to the status check.
     */
    private void downloadIfNeeds(CommonCoupon item, DownloadHandler handler) {

        CommonCouponDao rCommonCouponDao = new CommonCouponDao(getContext());
        CommonCoupon coupon = rCommonCouponDao.selectDLCommonCoupon(item.commonCouponId, item.couponType, item.exchangeId);

        // The dialog cannot be cancelled, so the user cannot tap again while a call is in flight.
        // Every result path dismisses it before or while reporting to the handler.
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setMessage("通信中");
        progress.setCancelable(false);
        progress.show();

        // All four conditions must hold for a download. Example: a coupon that is not downloaded
        // and not sold, with maxSheet 0 but an exchange type other than EXCHANGE_TYPE_NONE, still
        // qualifies.
        if (coupon != null && !coupon.isDownloaded() && (coupon.maxSheet != 0 || coupon.exchangeType != CommonCoupon.EXCHANGE_TYPE_NONE) && !coupon.isSold()) {
            // The request carries the ids from the tapped item plus the user's current location,
            // member attribute, window id and user agent; the host must be an MAActivity.
            mDownloadCommonCouponSubscription = MaBaasApiUtil.execDownloadCommonCoupon(item.commonCouponId,
                    item.couponType,
                    item.exchangeId,
                    User.getInstance().getCurrentLocation().getLat(), User.getInstance().getCurrentLocation().getLon(),
                    MemberAttributeManager.getValue("attribute_manage_code"),


                    ((MAActivity) getActivity()).getWindowId(),
                    ((MAActivity) getActivity()).getUserAgent(),
                    new Observer<MaBaasApiDownloadCommonCouponResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Failure in the observable: dismisses the dialog, runs the shared failure
                    // handling and a toast, then reports null.
                    progress.dismiss();

                    if (mDownloadCommonCouponSubscription != null) {
                        mDownloadCommonCouponSubscription.unsubscribe();
                    }

                    MaBaasApiUtil.checkApiFailure(null, getActivity(), null);

                    Toast.makeText(getActivity(), getLiteralStr("common_coupon_connect_failure"), Toast.LENGTH_SHORT).show();
                    if (handler != null) {
                        handler.onResult(null);
                    }
                }

                @Override
                public void onNext(MaBaasApiDownloadCommonCouponResult maBaasApiDownloadCommonCouponResult) {
                    // A null body is treated like result DCC999: an alert, then null.
                    if (maBaasApiDownloadCommonCouponResult == null) {
                        progress.dismiss();
                        DialogUtil.showAlertDialog(getActivity(), getLiteralStr("common_coupon_connect_ng_dcc999"));
                        if (handler != null) {
                            handler.onResult(null);
                        }
                        return;
                    }

                    if ("ok".equals(maBaasApiDownloadCommonCouponResult.stat)) {

                        // DCC000 stores the coupon as downloaded with the returned download id and
                        // opens it right away.
                        if ("DCC000".equals(maBaasApiDownloadCommonCouponResult.result)) {
                            progress.dismiss();

                            CommonCoupon updatedItem = insertDLCommonCoupon(item, maBaasApiDownloadCommonCouponResult.commonCouponDownloadId);
                            if (handler != null) {
                                handler.onResult(updatedItem);
                            }
                        } else if ("DCC100".equals(maBaasApiDownloadCommonCouponResult.result)) {
                            // DCC100 also stores the download, then leaves the dialog up while the
                            // status check runs against the stored copy; the check's result is
                            // what gets opened.
                            CommonCoupon updatedItem = insertDLCommonCoupon(item, maBaasApiDownloadCommonCouponResult.commonCouponDownloadId);
                            checkCouponStatus(updatedItem, coupon,
                                    new CheckCouponHandler() {
                                @Override
                                public void onResult(CommonCoupon checkItem) {

                                    progress.dismiss();

                                    if (handler != null) {
                                        handler.onResult(checkItem);
                                    }
                                }
                            });
                        } else if ("DCC101".equals(maBaasApiDownloadCommonCouponResult.result)) {
                            progress.dismiss();
                            // For DCC101, DCC102, DCC999 and any unknown code, the host reload and
                            // the null result both wait until the user taps OK. Unknown codes
                            // reuse the DCC999 text.
                            DialogUtil.showOKDialog(getActivity(), getLiteralStr("common_coupon_connect_ng_dcc101"),
                                    (dialog, which) -> {
                                        if (mCommonCouponListFragmentRefreshListener != null) {
                                            mCommonCouponListFragmentRefreshListener.onRefreshCouponList();
                                        }
                                        if (handler != null) {
                                            handler.onResult(null);
                                        }
                                    });
                        } else if ("DCC102".equals(maBaasApiDownloadCommonCouponResult.result)) {
                            progress.dismiss();
                            DialogUtil.showOKDialog(getActivity(), getLiteralStr("common_coupon_connect_ng_dcc102"),
                                    (dialog, which) -> {
                                        if (mCommonCouponListFragmentRefreshListener != null) {
                                            mCommonCouponListFragmentRefreshListener.onRefreshCouponList();
                                        }
                                        if (handler != null) {
                                            handler.onResult(null);
                                        }
                                    });
                        } else if ("DCC999".equals(maBaasApiDownloadCommonCouponResult.result)) {
                            progress.dismiss();
                            DialogUtil.showOKDialog(getActivity(), getLiteralStr("common_coupon_connect_ng_dcc999"),
                                    (dialog, which) -> {
                                        if (mCommonCouponListFragmentRefreshListener != null) {
                                            mCommonCouponListFragmentRefreshListener.onRefreshCouponList();
                                        }
                                        if (handler != null) {
                                            handler.onResult(null);
                                        }
                                    });
                        } else {
                            progress.dismiss();
                            DialogUtil.showOKDialog(getActivity(), getLiteralStr("common_coupon_connect_ng_dcc999"),
                                    (dialog, which) -> {
                                        if (mCommonCouponListFragmentRefreshListener != null) {
                                            mCommonCouponListFragmentRefreshListener.onRefreshCouponList();
                                        }
                                        if (handler != null) {
                                            handler.onResult(null);
                                        }
                                    });
                        }
                    } else {
                        // A stat other than "ok" is passed to checkApiFailure with the result
                        // object, and nothing opens.
                        progress.dismiss();
                        MaBaasApiUtil.checkApiFailure(maBaasApiDownloadCommonCouponResult, getActivity(), null);
                        if (handler != null) {
                            handler.onResult(null);
                        }
                    }
                }
            }, new ErrorHandler() {
                @Override
                public Throwable handleError(RetrofitError cause) {

                    // The Retrofit error hook dismisses the dialog and reports null, then returns
                    // the cause unchanged to Retrofit.
                    progress.dismiss();

                    handler.onResult(null);

                    return cause;
                }
            });
        } else {
            // No download needed: the status check uses the stored copy as the query target when
            // there is one, otherwise the tapped item itself.
            checkCouponStatus(item, coupon != null ? coupon : item, new CheckCouponHandler() {
                @Override
                public void onResult(CommonCoupon item) {

                    progress.dismiss();

                    if (handler != null) {
                        handler.onResult(item);
                    }
                }
            });
        }
    }


    /**
     * Callback for checkCouponStatus: the coupon to open, or null.
     */
    private interface CheckCouponHandler {
        void onResult(CommonCoupon item);
    }

    /**
     * Passes the coupon id in only the argument slot that matches its type and null in the others;
     * for example COUPON_TYPE_INDIVIDUAL fills the second slot. targetItem.couponType must be
     * non-null. baseItem provides the download id that marks a matching exchange.
     */
    private void checkCouponStatus(CommonCoupon baseItem, CommonCoupon targetItem, CheckCouponHandler handler) {
        mCheckStatusCommonCouponSubscription = MaBaasApiUtil.execGetUserIndividualCoupon(targetItem.couponType.equals(CommonCoupon.COUPON_TYPE_NORMAL) ? targetItem.commonCouponId : null,
                targetItem.couponType.equals(CommonCoupon.COUPON_TYPE_INDIVIDUAL) ? targetItem.commonCouponId : null,
                targetItem.couponType.equals(CommonCoupon.COUPON_TYPE_ACTIVATE_BY_CHECK_IN) ? targetItem.commonCouponId : null,
                targetItem.couponType.equals(CommonCoupon.COUPON_TYPE_INDIVIDUAL_AND_ACTIVATE_BY_CHECK_IN) ? targetItem.commonCouponId : null,
                targetItem.couponType.equals(CommonCoupon.COUPON_TYPE_EXCHANGED_BY_PRIZE) ? targetItem.commonCouponId : null,
                targetItem.couponType,
                ((MAActivity) getActivity()).getWindowId(),
                ((MAActivity) getActivity()).getUserAgent(),
                MemberAttributeManager.getValue("attribute_manage_code"),
                targetItem.couponType.equals(CommonCoupon.COUPON_TYPE_EXCHANGED_BY_POINT_PRIZE) ? targetItem.commonCouponId : null,
                targetItem.couponType.equals(CommonCoupon.COUPON_TYPE_EXCHANGED_BY_BENEFIT_PRIZE) ? targetItem.commonCouponId : null,
                new Observer<MaBaasApiGetUserIndividualCouponResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mDownloadCommonCouponSubscription != null) {
                            mDownloadCommonCouponSubscription.unsubscribe();
                        }

                        MaBaasApiUtil.checkApiFailure(null, getActivity(), null);

                        Toast.makeText(getActivity(), getLiteralStr("common_coupon_connect_failure"), Toast.LENGTH_SHORT).show();
                        if (handler != null) {
                            handler.onResult(null);
                        }
                    }

                    @Override
                    public void onNext(MaBaasApiGetUserIndividualCouponResult maBaasApiGetUserIndividualCouponResult) {

                        if(maBaasApiGetUserIndividualCouponResult == null){
                            DialogUtil.showAlertDialog(getActivity(), getLiteralStr("common_coupon_connect_ng_dcc999"));
                            if (handler != null) {
                                handler.onResult(null);
                            }
                            return;
                        }

                        if ("ok".equals(maBaasApiGetUserIndividualCouponResult.stat)) {
                            List<CommonCoupon> commonCouponList = maBaasApiGetUserIndividualCouponResult.commonCouponList;
                            // An empty list is handled like DCC101: after OK, null goes to the
                            // handler and then the host reloads.
                            if (commonCouponList == null || commonCouponList.size() == 0) {
                                DialogUtil.showOKDialog(getActivity(), getLiteralStr("common_coupon_connect_ng_dcc101"),
                                        (dialog, which) -> {
                                            if (handler != null) {
                                                handler.onResult(null);
                                            }
                                            if (mCommonCouponListFragmentRefreshListener != null) {
                                                mCommonCouponListFragmentRefreshListener.onRefreshCouponList();
                                            }
                                        });

                            } else {

                                // A listed coupon counts only if it has the same id, a non-null
                                // exchange id and the same download id as baseItem. Entries with a
                                // matching id must therefore carry a non-null downloadId.
                                for (CommonCoupon item : commonCouponList) {
                                    if (baseItem.commonCouponId.equals(item.commonCouponId)) {
                                        if (item.commonCouponExchangeId != null && item.downloadId.equals(baseItem.downloadId)) {
                                            CommonCoupon updatedItem = updateExchangeCommonCoupon(baseItem, item.commonCouponExchangeId);
                                            if (handler != null) {
                                                handler.onResult(updatedItem);
                                            }
                                            if (mCommonCouponListFragmentRefreshListener != null) {
                                                mCommonCouponListFragmentRefreshListener.onRefreshCouponList();
                                            }
                                            // Stops at the first match, so the handler and the
                                            // reload each run once.
                                            return;
                                        }
                                    }
                                }

                                // With no match, the target is returned unchanged and opened as it
                                // is.
                                if (handler != null) {
                                    handler.onResult(targetItem);
                                }
                            }
                        } else {
                            // A stat other than "ok" goes to the shared failure handling, and
                            // nothing opens.
                            MaBaasApiUtil.checkApiFailure(maBaasApiGetUserIndividualCouponResult, getActivity(), null);
                            if (handler != null) {
                                handler.onResult(null);
                            }
                        }
                    }
                }, new ErrorHandler() {
            // Error hook: the handler closes the progress dialog through its null result.
            @Override
            public Throwable handleError(RetrofitError cause) {
                handler.onResult(null);

                return cause;
            }
        });
    }

    /**
     * Changes the passed object in place and returns it. Deleting first under the same id, type
     * and exchange key leaves one stored row for that key. A null or empty download id is stored
     * as an empty string.
     */
    private CommonCoupon insertDLCommonCoupon(CommonCoupon commonCoupon, String downloadId){
        if(TextUtils.isEmpty(downloadId)){
            downloadId = "";
        }

        CommonCouponDao rCommonCouponDao = new CommonCouponDao(getContext());
        commonCoupon.downloadId = downloadId;
        commonCoupon.status = CommonCoupon.STATUS_DOWNLOADED;
        rCommonCouponDao.deleteDLCommonCoupon(commonCoupon.commonCouponId, commonCoupon.couponType, commonCoupon.exchangeId);
        rCommonCouponDao.insertDLCommonCoupon(commonCoupon);

        return commonCoupon;
    }

    /**
     * Marks the coupon exchanged and stores it, replacing the row under the same id, type and
     * exchange key that insertDLCommonCoupon used.
     */
    private CommonCoupon updateExchangeCommonCoupon(CommonCoupon commonCoupon, String exchangeId){

        if(TextUtils.isEmpty(exchangeId)){
            exchangeId = "";
        }

        commonCoupon.commonCouponExchangeId = exchangeId;
        commonCoupon.status = CommonCoupon.STATUS_EXCHANGED;

        CommonCouponDao rCommonCouponDao = new CommonCouponDao(getContext());
        rCommonCouponDao.deleteDLCommonCoupon(commonCoupon.commonCouponId, commonCoupon.couponType, commonCoupon.exchangeId);
        rCommonCouponDao.insertDLCommonCoupon(commonCoupon);

        return commonCoupon;
    }
}

/*
 * Shows the point prizes the member can exchange, together with the member's point-history totals,
 * and runs an exchange after a confirmation dialog. onCreateCalled builds the list, then starts
 * two independent API requests. Each successful response is stored in its own field and then calls
 * updateListItem, which hands both fields to the adapter, so the screen redraws once per response,
 * in whichever order they arrive. A completed exchange reruns both requests to refresh the screen.
 * onStop unsubscribes the prize-list request and stops any exchange in progress.
 */
package com.talvilio.saintmarccafe.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointPrizeListResult;
import com.lv.imanara.core.maapi.result.entity.PrizeData;
import com.lv.imanara.module.point.PointPrizeExchanger;
import com.talvilio.saintmarccafe.R;
import com.talvilio.saintmarccafe.util.STMarcCafeDlgUtil;
import com.talvilio.saintmarccafe.view.GiftCouponListRecyclerViewAdapter;

import java.util.ArrayList;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

/**
 * サンマルクカフェ キャンペーン交換アクティビティ.
 */
public class STMarcCafeGiftCouponActivity extends MAActivity
        implements GiftCouponListRecyclerViewAdapter.STMarcPointPrizeInteractionListener {

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.stmarccafe_activity_gift_coupon);
        addTabBar();

        setToolbarTitleTextColor();
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(getString(R.string.stmarccafe_giftcoupon_title));
        setSupportActionBar(toolbar);

        // initLayout must run before the requests start; updateListItem returns without doing
        // anything while mRecyclerView is still null.
        initLayout();

        // One progress bar covers both requests, but each request calls hideSTMarcCafeProgressBar
        // from onCompleted, onError and its HTTP error handler, so whichever request ends first
        // hides it without waiting for the other.
        showSTMarcCafeProgressBar();
        // The two requests do not depend on each other; either response may arrive first, and each
        // calls updateListItem on its own.
        execGetPointHistoryTotal();
        execGetPointPrizeList();
    }

    private View mNoPrizeLayout;
    private RecyclerView mRecyclerView;

    // 商品情報の配列
    private ArrayList<PrizeData> mPointPrizeList;

    // 商品数情報データ.
    private MaBaasApiGetPointHistoryTotalResult mPointSummary;

    // 商品リスト取得通信処理に使う変数
    private Subscription mGiftcouponSubscription;

    // ポイント履歴商品の合計データ取得通信処理に使う変数
    private Subscription mPointSummarySubscription;

    // プレゼント交換用クラス
    private PointPrizeExchanger mPointPrizeExchanger;

    /**
     * サンマルクカフェ キャンペーン交換仕様  リストのスクロール位置.
     */
    private int mFirstVisibleItemPosition;

    /**
     * サンマルクカフェ キャンペーン交換仕様  レイアウト初期化.
     */
    private void initLayout() {
        // 表示項目なし用のレイアウト
        mNoPrizeLayout = findViewById(R.id.no_prize_layout);
        mNoPrizeLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        // リスト表示用RecyclerView
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mRecyclerView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        // mPointPrizeList is still null at this point; the adapter only gets real data later,
        // through setPointPrizeList in updateListItem.
        mRecyclerView.setAdapter(new GiftCouponListRecyclerViewAdapter(mPointPrizeList, this, this));
    }

    @Override
    protected void onStop() {
        super.onStop();

        // 通信処理が動いてる場合は中止
        if (mGiftcouponSubscription != null) {
            // Unsubscribing drops any later callbacks of the prize-list request, so updateListItem
            // is not called from it after the activity stops.
            mGiftcouponSubscription.unsubscribe();
        }

        // プレゼント交換処理中の場合は中止
        if (mPointPrizeExchanger != null) {
            mPointPrizeExchanger.stop();
        }
    }

    /**
     * 商品リスト項目の更新.
     */
    private void updateListItem() {
        // RecyclerViewの初期化が終わっていない時に呼び出されたら無視する
        if (mRecyclerView == null) {
            return;
        }

        /// 商品リストが0件なら"表示できる項目がありません"を表示する.
        if (mPointPrizeList != null && mPointPrizeList.size() >= 1) {
            // The prize list and the summary are both handed to the adapter on every update. If
            // the prize list arrives first, the adapter gets a null summary until the second
            // response triggers another update.
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoPrizeLayout.setVisibility(View.GONE);

            ((GiftCouponListRecyclerViewAdapter) mRecyclerView.getAdapter()).setPointPrizeList(mPointPrizeList); // 組み込まれたアダプターのプレゼントリスト(商品)を更新.
            ((GiftCouponListRecyclerViewAdapter) mRecyclerView.getAdapter()).setPointSummary(mPointSummary);     // 組み込まれたアダプターのプレゼントリスト(商品数情報)を更新.
            mRecyclerView.getAdapter().notifyDataSetChanged(); // notifyDataSetChangedで強制的に画面に反映してもらう
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mNoPrizeLayout.setVisibility(View.VISIBLE);
        }

        /// スクロール位置を復元.
        mRecyclerView.scrollToPosition(mFirstVisibleItemPosition);
    }

    /**
     * 商品リスト取得.
     */
    private void execGetPointPrizeList() {
        // 既に動いてる場合は中止
        if (mGiftcouponSubscription != null) {
            // Cancelling the previous request before starting a new one keeps an older response
            // from overwriting the list. This matters when an exchange's completed callback reruns
            // this method.
            mGiftcouponSubscription.unsubscribe();
        }

        // 商品リスト取得通信処理
        mGiftcouponSubscription = MaBaasApiUtil.execGetPointPrizeList(
                getWindowId(),
                getUserAgent(),
                new Observer<MaBaasApiGetPointPrizeListResult>() {
                    @Override
                    public void onCompleted() {
                        hideSTMarcCafeProgressBar();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideSTMarcCafeProgressBar();

                        // 汎用API通信エラーダイアログ表示
                        STMarcCafeDlgUtil.showCommonAPIErrorDialogIfNeeds(null, STMarcCafeGiftCouponActivity.this);
                    }

                    @Override
                    public void onNext(MaBaasApiGetPointPrizeListResult result) {
                        // Only a non-null result whose stat is exactly "ok" counts as success.
                        // Anything else is passed to the common error dialog together with the
                        // result itself; onError passes null instead.
                        if (result == null || !"ok".equals(result.stat)) {
                            // 汎用API通信エラーダイアログ表示
                            STMarcCafeDlgUtil.showCommonAPIErrorDialogIfNeeds(result, STMarcCafeGiftCouponActivity.this);
                        } else {
                            // 受け取ったデータ（prizeDataList）を記録
                            mPointPrizeList = (ArrayList) result.prizeDataList;
                            // Redraws with the new list and whatever summary is already stored,
                            // possibly none yet.
                            updateListItem();
                        }
                    }
                },
                // RetrofitのHTTPエラー用コールバック
                new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        // The handler only hides the progress bar and returns the same
                        // RetrofitError unchanged rather than replacing it.
                        hideSTMarcCafeProgressBar();
                        return cause;
                    }
                });
    }

    /**
     * ユーザーのポイント履歴の合計データを取得.
     */
    private void execGetPointHistoryTotal() {
        // 既に動いてる場合は中止
        if (mPointSummarySubscription != null) {
            // As with the prize list, a rerun after an exchange cancels the earlier summary
            // request, so a stale total cannot overwrite a newer one.
            mPointSummarySubscription.unsubscribe();
        }

        // ポイント履歴の合計データ取得通信処理
        mPointSummarySubscription = MaBaasApiUtil.execGetPointHistoryTotal(
                getWindowId(),
                getUserAgent(),
                MemberAttributeManager.getValue("attribute_manage_code"),
                new Observer<MaBaasApiGetPointHistoryTotalResult>() {
                    @Override
                    public void onCompleted() {
                        hideSTMarcCafeProgressBar();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideSTMarcCafeProgressBar();

                        // 汎用API通信エラーダイアログ表示
                        STMarcCafeDlgUtil.showCommonAPIErrorDialogIfNeeds(null, STMarcCafeGiftCouponActivity.this);
                    }

                    @Override
                    public void onNext(MaBaasApiGetPointHistoryTotalResult result) {
                        // The same success test as the prize list applies: a null result, or a
                        // stat other than "ok", goes to the common error dialog.
                        if (result == null || !"ok".equals(result.stat)) {
                            // 汎用API通信エラーダイアログ表示
                            STMarcCafeDlgUtil.showCommonAPIErrorDialogIfNeeds(result, STMarcCafeGiftCouponActivity.this);
                        } else {
                            // 受け取ったデータを記録
                            mPointSummary = result;
                            // If the prize list has not arrived yet, this update shows the
                            // no-prize layout until the list response redraws the screen.
                            updateListItem();
                        }
                    }
                },
                // RetrofitのHTTPエラー用コールバック
                new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        hideSTMarcCafeProgressBar();
                        return cause;
                    }
                });
    }

    /**
     * サンマルクカフェ キャンペーン交換仕様  交換ボタンタップ時のコールバック.
     * @param isExchangeable 交換ボタンの有効/無効
     * @param prizeData ポイント商品情報
     */
    @Override
    public void onSTMarcExchangeButtonClick(boolean isExchangeable, PrizeData prizeData) {
        // isExchangeable comes from the adapter. When it is false, only the unexchangeable dialog
        // is shown and no request is made.
        if (isExchangeable) {
            // The exchange starts only when the dialog invokes this listener. The listener ignores
            // which button was pressed, so the dialog utility decides which button it is attached
            // to.
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                // Each confirmed exchange replaces mPointPrizeExchanger, so onStop can stop only
                // the most recent exchanger.
                mPointPrizeExchanger = new PointPrizeExchanger(this, prizeData);
                mPointPrizeExchanger.exchange(new PointPrizeExchanger.ExchangeCallback() {
                    @Override
                    public void completed() {
                        // After a completed exchange, both requests are rerun so the totals and
                        // the prize list reflect the exchange.
                        execGetPointHistoryTotal();
                        execGetPointPrizeList();
                    }
                });
            };

            // 交換確認ダイアログを表示する.
            STMarcCafeDlgUtil.showConfirmationExchangeDialog(this, listener);
        } else {
            STMarcCafeDlgUtil.showUnexchangeDialog(this);
        }
    }
}

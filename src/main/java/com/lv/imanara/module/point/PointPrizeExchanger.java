/*
 * Runs one point-prize exchange for a single PrizeData on behalf of an MAActivity, with a spinner
 * dialog shown while the request runs. exchange() shows the dialog and then subscribes to
 * MaBaasApiUtil.execPointPrizeExchange. The observer's callbacks dismiss that dialog and reload
 * the activity's contents. On success they store the won coupon locally and show a dialog that
 * either opens the coupon list or hands control back through ExchangeCallback. stop() is shared by
 * the spinner's cancel listener, onCompleted and onError; it unsubscribes the stored subscription
 * and dismisses the dialog. Each exchange() call overwrites both fields.
 */
package com.lv.imanara.module.point;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.lv.imanara.core.base.device.db.dao.CommonCouponDao;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiPointPrizeExchangeResult;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.core.maapi.result.entity.PrizeData;
import com.talvilio.saintmarccafe.util.STMarcCafeDlgUtil;
import com.talvilio.saintmarccafe.util.STMarcCafeManager;

import java.util.HashMap;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

/**
 * Holds the activity and prize given at construction, plus the live subscription and dialog of the
 * most recent exchange() call.
 */
public class PointPrizeExchanger {

    private MAActivity mActivityContext;
    private PrizeData mTargetPrizeData;
    /**
     * Null until exchange() gets past its guard; stop() unsubscribes whatever value it holds at
     * that moment.
     */
    private Subscription mExchangeStampPrizeApiSubscription;

    /**
     * Recreated by every exchange() call; onNext, onError and stop() all dismiss it.
     */
    ProgressDialog mProgressDialog;

    /**
     * Invoked only when the user closes or cancels the success dialog, not on failure and not when
     * the coupon button is tapped, because that path finishes the activity instead.
     */
    public interface ExchangeCallback {

        void completed();
    }

    /**
     * Neither argument is checked here; exchange() silently does nothing if either one is null.
     */
    public PointPrizeExchanger(MAActivity activityContext, PrizeData prizeData) {

        mActivityContext = activityContext;
        mTargetPrizeData = prizeData;
    }

    private String getStr(String keyName) {
        return mActivityContext.getStr(keyName);
    }

    /**
     * Returns at once; the outcome is reported through dialogs and, on a closed success dialog,
     * through exchangeCallback.
     */
    public void exchange(ExchangeCallback exchangeCallback) {

        // With no prize or no activity, nothing is shown and the callback is never called.
        if (mTargetPrizeData == null || mActivityContext == null) {
            return;
        }

        mProgressDialog = new ProgressDialog(mActivityContext);
        mProgressDialog.setMessage(getStr("prize_exchange_progress"));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelling the spinner, for example with the back key, runs stop(), so a cancelled
        // exchange stops receiving results.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stop();
            }
        });

        mProgressDialog.show();

        // Sends the prize id and type, the activity's window id and user agent, and the member
        // attribute stored under "attribute_manage_code". The ErrorHandler returns the
        // RetrofitError unchanged.
        mExchangeStampPrizeApiSubscription = MaBaasApiUtil.execPointPrizeExchange(mTargetPrizeData.prizeId, mTargetPrizeData.prizeType,
                mActivityContext.getWindowId(), mActivityContext.getUserAgent(),
                MemberAttributeManager.getValue("attribute_manage_code"),
                new Observer<MaBaasApiPointPrizeExchangeResult>() {
                    @Override
                    public void onCompleted() {
                        Log.d(this.getClass().getPackage().getName(), "onCompleted");
                        // Runs after onNext, so stop() here only unsubscribes and dismisses an
                        // already-dismissed spinner.
                        stop();
                    }

                    @Override
                    public void onError(Throwable e) {

                        Log.d(this.getClass().getPackage().getName(), "Error : " + e.toString());

                        // Contents are reloaded on every outcome, including success, failed
                        // exchange, API error and this transport error, so the screen matches the
                        // server state.
                        mActivityContext.onReloadContents();
                        // Passes a null response, which leaves the failure handling to
                        // MaBaasApiUtil with no result to inspect.
                        MaBaasApiUtil.checkApiFailure(null, mActivityContext, null);

                        stop();
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(final MaBaasApiPointPrizeExchangeResult response) {
                        Log.d(this.getClass().getPackage().getName(), "onNext");

                        // The spinner is dismissed before any result dialog opens so the two never
                        // overlap.
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }

                        // Success needs a non-null response whose stat is exactly "ok"; a null
                        // response or any other stat goes to the common API error dialog below.
                        if (response != null
                                && "ok".equals(response.stat)) {

                            // コモンクーポンが取得できているか確認
                            if (response.commonCouponList != null
                                    && response.commonCouponList.size() > 0) {
                                // Only the first coupon in the list is used; any further entries
                                // are ignored.
                                final CommonCoupon wonCoupon = response.commonCouponList.get(0);
                                // A coupon with EXCHANGE_TYPE_NONE is not stored locally, but the
                                // success dialog is still shown for it.
                                if (wonCoupon.exchangeType != CommonCoupon.EXCHANGE_TYPE_NONE) {
                                    // The status is set before the row is written, so the stored
                                    // copy is already marked downloaded. The delete uses the
                                    // coupon's id, type and exchange id and runs before the
                                    // insert.
                                    wonCoupon.status = CommonCoupon.STATUS_DOWNLOADED;

                                    CommonCouponDao commonCouponDao = new CommonCouponDao(
                                            mActivityContext);
                                    commonCouponDao
                                            .deleteDLCommonCoupon(wonCoupon.commonCouponId,
                                                    wonCoupon.couponType, wonCoupon.exchangeId);

                                    commonCouponDao.insertDLCommonCoupon(wonCoupon);
                                }
                                mActivityContext.onReloadContents();

                                // GoogleAnalytics 成功とする
                                GoogleAnalyticsUtil.send(mActivityContext.getApplicationContext(),
                                        "SUCCEEDED_EXCHANGE", "");

                                // The positive button opens the coupon list and finishes the
                                // activity. The neutral button and cancelling both call
                                // exchangeCallback, so the caller is notified only when the user
                                // stays on this screen.
                                new AlertDialog.Builder(mActivityContext)
                                        .setMessage(getStr("prize_exchange_completed"))
                                        .setCancelable(true)
                                        .setPositiveButton(getStr("prize_exchange_coupon_button"),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                            int which) {

                                                        dialog.dismiss();

                                                        // The won coupon reaches the next screen in two
                                                        // ways: as string parameters under
                                                        // "common_coupon_id", "coupon_type" and
                                                        // "exchangeId", and as an object stored on
                                                        // STMarcCafeManager.
                                                        Logic logic = new Logic(mActivityContext);

                                                        HashMap<String, String> paramMap = new HashMap<String, String>();

                                                        if (wonCoupon != null) {
                                                            paramMap.put(
                                                                    "common_coupon_id",
                                                                    wonCoupon.commonCouponId);
                                                            paramMap.put(
                                                                    "coupon_type",
                                                                    wonCoupon.couponType);
                                                            paramMap.put(
                                                                    "exchangeId",
                                                                    wonCoupon.exchangeId);
                                                        }

                                                        STMarcCafeManager.getInstance()
                                                                .setShowDetailGiftCoupon(wonCoupon);

                                                        // The transition starts before finish(), so the
                                                        // coupon list opens as this activity closes.
                                                        logic.transCommonCouponList(paramMap);

                                                        mActivityContext.finish();
                                                    }
                                                })
                                        .setNeutralButton(getStr("button_close"),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                            int which) {

                                                        dialog.dismiss();

                                                        if (exchangeCallback != null) {
                                                            exchangeCallback.completed();
                                                        }
                                                    }
                                                })
                                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                dialog.dismiss();
                                                if (exchangeCallback != null) {
                                                    exchangeCallback.completed();
                                                }
                                            }
                                        }).create().show();

                            } else {
                                // A stat of "ok" with a null or empty coupon list is treated as a
                                // failed exchange; its dialog only closes and never calls
                                // exchangeCallback.
                                mActivityContext.onReloadContents();

                                new AlertDialog.Builder(mActivityContext)
                                        .setMessage(getStr("prize_exchange_failed"))
                                        .setCancelable(true)
                                        .setNeutralButton(getStr("button_close"),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                            int which) {

                                                        dialog.dismiss();

                                                    }
                                                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                            }


                        } else {
                            // API共通エラー

                            mActivityContext.onReloadContents();

                            // Covers both a null response and any stat other than "ok"; the helper
                            // decides whether a dialog is actually shown.
                            STMarcCafeDlgUtil.showCommonAPIErrorDialogIfNeeds(response,
                                    mActivityContext);
                        }
                    }
                }, new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        return cause;
                    }
                });
    }

    /**
     * Either field may still be null if exchange() never reached it, so both are checked. This
     * lets the method run before any exchange, or again after completion.
     */
    public void stop() {
        if (mExchangeStampPrizeApiSubscription != null) {
            mExchangeStampPrizeApiSubscription.unsubscribe();
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}

/*
 * Exchanges a stamp card for a prize through a server call and shows the outcome. exchange() shows
 * a cancelable spinner, starts the request and keeps its subscription. The Observer then dismisses
 * the spinner, stores any won coupon in the local coupon table, refreshes the activity and shows a
 * success or failure dialog, or passes a rejected response to the shared API failure handler.
 * stop() unsubscribes and dismisses the spinner, and runs on cancel, completion and error.
 */
package com.lv.imanara.module.stamp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.lv.imanara.core.base.device.db.dao.CommonCouponDao;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiExchangeStampPrizeResult;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.core.maapi.result.entity.PrizeData;

import java.util.HashMap;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

/**
 * Holds one activity, card and prize; calling exchange() again replaces the dialog and
 * subscription fields, so stop() then reaches only the newest ones.
 */
public class PrizeExchanger {
    private MAActivity mActivityContext;
    private String mCardId;
    private PrizeData mTargetPrizeData;

    private Subscription mExchangeStampPrizeApiSubscription;

    /**
     * Created anew on each exchange() call and dismissed by onNext, onError or stop().
     */
    ProgressDialog mProgressDialog;

    public PrizeExchanger(MAActivity activityContext, String cardId, PrizeData targetPrizeData) {
        mActivityContext = activityContext;
        mCardId = cardId;
        mTargetPrizeData = targetPrizeData;
    }

    private String getStr(String key){
        return mActivityContext.getStr(key);
    }

    public void exchange() {
        // Returns without any dialog or request when a constructor argument was null.
        if(mCardId == null || mTargetPrizeData == null || mActivityContext == null) {
            return;
        }

        mProgressDialog = new ProgressDialog(mActivityContext);
        mProgressDialog.setMessage(getStr("prize_exchange_progress"));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelling the spinner, for example with Back, unsubscribes, so the Observer stops
        // receiving callbacks and no result dialog follows.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PrizeExchanger.this.stop();
            }
        });
        mProgressDialog.show();

        // Sends the card id, prize id and prize type plus the activity's window id and user agent;
        // the returned Subscription is kept so stop() can drop it.
        mExchangeStampPrizeApiSubscription = MaBaasApiUtil.execExchangeStampPrize(
                mCardId,
                mTargetPrizeData.prizeId,
                mTargetPrizeData.prizeType,
                mActivityContext.getWindowId(),
                mActivityContext.getUserAgent(),
                new Observer<MaBaasApiExchangeStampPrizeResult>() {
                    @Override
                    public void onCompleted() {
                        Log.d(this.getClass().getPackage().getName(), "onCompleted");

                        // Completion only dismisses the spinner through stop(); all result
                        // handling happens in onNext.
                        PrizeExchanger.this.stop();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(this.getClass().getPackage().getName(), "Error : " + e.toString());

                        // Refreshes the activity even on failure, then calls the shared failure
                        // handler with a null result before stop() dismisses the spinner.
                        mActivityContext.onReloadContents();

                        MaBaasApiUtil.checkApiFailure(
                                null,
                                mActivityContext,
                                null);
                        PrizeExchanger.this.stop();

                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(MaBaasApiExchangeStampPrizeResult result) {
                        Log.d(this.getClass().getPackage().getName(), "onNext");

                        // Dismissed before any result dialog so the spinner never sits over it.
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }

                        // Only a non-null result whose stat is exactly "ok" counts; any other
                        // response refreshes the activity and goes to checkApiFailure together
                        // with the result.
                        if (result != null && "ok".equals(result.stat)) {
                            // An ok response whose coupon list is null or empty still leads to the
                            // failure dialog below.
                            if(result.commonCouponList != null && result.commonCouponList.size() > 0) {
                                // Only the first coupon is used; any further entries are ignored.
                                final CommonCoupon wonCoupon = result.commonCouponList.get(0);

                                // Coupons whose exchangeType is not EXCHANGE_TYPE_NONE are marked
                                // downloaded and saved locally; a stored row with the same id,
                                // type and exchange id is deleted first, so the insert replaces
                                // it.
                                if (wonCoupon.exchangeType != CommonCoupon.EXCHANGE_TYPE_NONE) {
                                    wonCoupon.status = CommonCoupon.STATUS_DOWNLOADED;

                                    CommonCouponDao dao = new CommonCouponDao(mActivityContext);
                                    dao.deleteDLCommonCoupon(
                                            wonCoupon.commonCouponId,
                                            wonCoupon.couponType,
                                            wonCoupon.exchangeId);
                                    dao.insertDLCommonCoupon(wonCoupon);
                                }

                                // Refresh runs after the local save so the reloaded content can
                                // include the new coupon.
                                mActivityContext.onReloadContents();

                                /*
                                Analytics CUSTOM EVENT
                                 */
                                GoogleAnalyticsUtil.send(
                                        mActivityContext.getApplicationContext(),
                                        "SUCCEEDED_EXCHANGE",
                                        "");

                                // The coupon button opens the common coupon list with the won
                                // coupon's id, type and exchange id and finishes this activity;
                                // the close button and cancelling only dismiss.
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivityContext);
                                alertDialog.setMessage(getStr("prize_exchange_completed"))
                                        .setCancelable(true)
                                        .setPositiveButton(getStr("prize_exchange_coupon_button"),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();

                                                        Logic logic = new Logic(mActivityContext);
                                                        HashMap<String, String> params = new HashMap<String, String>();
                                                        if(wonCoupon != null) {
                                                            params.put("common_coupon_id", wonCoupon.commonCouponId);
                                                            params.put("coupon_type", wonCoupon.couponType);
                                                            params.put("exchangeId", wonCoupon.exchangeId);
                                                        }

                                                        logic.transCommonCouponList(params);

                                                        mActivityContext.finish();
                                                    }
                                                })
                                        .setNeutralButton(getStr("button_close"),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });

                                AlertDialog dialog = alertDialog.create();
                                dialog.show();
                            } else {
                                mActivityContext.onReloadContents();

                                AlertDialog.Builder failed_alertDialog = new AlertDialog.Builder(mActivityContext);
                                failed_alertDialog.setMessage(getStr("prize_exchange_failed"))
                                        .setCancelable(true)
                                        .setNeutralButton(getStr("button_close"),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });

                                AlertDialog failed_dialog = failed_alertDialog.create();
                                failed_dialog.show();
                            }
                        } else {
                            mActivityContext.onReloadContents();

                            MaBaasApiUtil.checkApiFailure(
                                    result,
                                    mActivityContext,
                                    null);
                        }
                    }

                }, new ErrorHandler() {

                    // Returns the Retrofit error as is, so it reaches onError unchanged.
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        return cause;
                    }
                });
    }

    /**
     * Can run more than once or before exchange(): each step skips a null field, and unsubscribing
     * stops further Observer callbacks.
     */
    public void stop() {
        if (mExchangeStampPrizeApiSubscription != null) {
            mExchangeStampPrizeApiSubscription.unsubscribe();
        }

        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

    }

}

/*
 * Registers a card number with the backend and then, if the backend reports coupons waiting, asks
 * it to issue them. The flow is a chain of three asynchronous requests made through MaBaasApiUtil.
 * The link-up request runs first. Only its success starts the coupon-count check, and only a count
 * above zero starts the publish request. Each step reports to its own private listener type, and
 * callbacks nest to keep that order. The caller gets back only the first request's Subscription.
 * Both the Rx onError path and the Retrofit ErrorHandler report failure to the listener.
 */
package com.talvilio.saintmarccafe.util;

import android.text.TextUtils;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.talvilio.saintmarccafe.api.MABaasApiGetPublishableCouponCountResult;
import com.talvilio.saintmarccafe.api.MaBaasApiLinkupCardResult;
import com.talvilio.saintmarccafe.api.MaBaasApiPublishCouponResult;

import rx.Observer;
import rx.Subscription;
import retrofit.ErrorHandler;
import retrofit.RetrofitError;

public class PublishCouponService {

    private static PublishCouponService instance;

    /**
     * The three listener interfaces have the same shape but are separate types, so each private
     * request method accepts only the callback meant for its own step.
     */
    private interface PublishCouponListener {
        void onSucceeded();
        void onFailed();
    }

    private interface LinkupCardListener {
        void onSucceeded();
        void onFailed();
    }

    private interface PublishableCouponCountListener {
        void onSucceeded();
        void onFailed();
    }

    /**
     * Creates the shared instance lazily on first use. The class keeps no per-call state, so one
     * instance serves every caller.
     */
    public static PublishCouponService getInstance() {
        if (instance == null) {
            instance = new PublishCouponService();
        }
        return instance;
    }

    /**
     * Only null counts as missing: an empty string still returns true. The false case also writes
     * a debug log.
     */
    public boolean enableDPointClubNumber(String dPointClubNumber) {
        if (dPointClubNumber == null) {
            LogUtil.d("publish_coupon", "クーポン発行処理未実施");
            return false;
        }
        return true;
    }

    /**
     * Cancels the caller's previous Subscription before starting a new chain. The same object is
     * then handed down, and each nested step unsubscribes it again before issuing its own request.
     */
    public Subscription execPublishCoupon(Subscription subscription, MAActivity activity, String cardNumber) {
        if (subscription != null) {
            subscription.unsubscribe();
        }

        // Only this link-up Subscription reaches the caller. The Subscriptions returned by the
        // nested count and publish calls are discarded.
        return linkupCard(subscription, activity, cardNumber, new LinkupCardListener() {
            @Override
            public void onSucceeded() {
                LogUtil.d("publish_coupon", "カード連携記録処理が成功しました。特典存在チェックを行います。");
                getPublishableCouponCount(subscription, activity, cardNumber, new PublishableCouponCountListener() {
                    @Override
                    public void onSucceeded() {
                        LogUtil.d("publish_coupon", "特典存在チェック結果がありました。特典発行APIリクエストを実行します。");
                        // Neither outcome of the publish step triggers any further action, so the
                        // chain ends here whether issuing succeeds or not.
                        publishCoupon(subscription, activity, cardNumber, new PublishCouponListener() {
                            @Override
                            public void onSucceeded() {
                            }

                            @Override
                            public void onFailed() {
                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                        LogUtil.d("publish_coupon", "特典存在チェック結果がありませんでした。");
                    }
                });
            }

            @Override
            public void onFailed() {
                LogUtil.d("publish_coupon", "カード連携記録処理が失敗しました。");
            }
        });
    }

    /**
     * Asks the backend how many coupons can be issued for the card. It reports success only when
     * the reply exists, has stat "ok", and carries a count above zero; every other reply reports
     * failure.
     */
    private Subscription getPublishableCouponCount(
            Subscription subscription,
            MAActivity activity,
            String cardNumber,
            PublishableCouponCountListener listener
    ) {
        if (subscription != null) {
            subscription.unsubscribe();
        }

        // The manage code read here is the same value that STMarcCafeManager.setCardInfo stores,
        // namely the card number.
        return MaBaasApiUtil.getPublishableCouponCount(
                MemberAttributeManager.getValue("attribute_manage_code"),
                "4",
                "",
                cardNumber,
                "1",
                activity.getWindowId(),
                activity.getUserAgent(),
                new Observer<MABaasApiGetPublishableCouponCountResult>() {
                    @Override
                    public void onCompleted() {
                        // nop
                    }

                    // A failed request can reach onFailed here as well as through the ErrorHandler
                    // below, so a listener may be notified from either path.
                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onFailed();
                        }
                        LogUtil.e("PublishCouponService", e.getMessage());
                    }

                    @Override
                    public void onNext(MABaasApiGetPublishableCouponCountResult mabaasApiGetPublishableCouponCountResult) {
                        if (mabaasApiGetPublishableCouponCountResult != null
                                && "ok".equals(mabaasApiGetPublishableCouponCountResult.stat)
                        ) {
                            // Trace: a count of "3" parses to 3 and calls onSucceeded. A count of
                            // "0", or a null or empty count, calls onFailed.
                            String couponCount = mabaasApiGetPublishableCouponCountResult.coupon_count;
                            if (TextUtils.isEmpty(couponCount)) {
                                if (listener != null) {
                                    listener.onFailed();
                                }
                            } else {
                                if (Integer.parseInt(couponCount) > 0) {
                                    if (listener != null) {
                                        listener.onSucceeded();
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onFailed();
                                    }
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailed();
                            }
                        }
                    }
                },
                new ErrorHandler() {
                    // Notifies the listener, then returns the RetrofitError unchanged so Retrofit
                    // still treats the call as failed.
                    @Override
                    public Throwable handleError(RetrofitError throwable) {
                        if (listener != null) {
                            listener.onFailed();
                        }
                        return throwable;
                    }
                }
        );
    }

    /**
     * Asks the backend to issue the coupons for the card. A non-null reply with stat "ok" is the
     * only case reported as success.
     */
    private Subscription publishCoupon(
            Subscription subscription,
            MAActivity activity,
            String cardNumber,
            PublishCouponListener listener
    ) {
        if (subscription != null) {
            subscription.unsubscribe();
        }

        return MaBaasApiUtil.publishCoupon(
                MemberAttributeManager.getValue("attribute_manage_code"),
                "4",
                "",
                cardNumber,
                "1",
                "",
                activity.getWindowId(),
                activity.getUserAgent(),
                new Observer<MaBaasApiPublishCouponResult>() {
                    @Override
                    public void onCompleted() {
                        // nop
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onFailed();
                        }
                        LogUtil.e("PublishCouponService", e.getMessage());
                    }

                    @Override
                    public void onNext(MaBaasApiPublishCouponResult mABaasApiPublishCouponResult) {
                        if (mABaasApiPublishCouponResult != null
                                && "ok".equals(mABaasApiPublishCouponResult.stat)
                        ) {
                            if (listener != null) {
                                listener.onSucceeded();
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailed();
                            }
                        }
                    }
                },
                new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError throwable) {
                        if (listener != null) {
                            listener.onFailed();
                        }
                        return throwable;
                    }
                }
        );
    }

    /**
     * Records the link between the manage code and the card number. As with the other steps, only
     * a non-null reply whose stat is "ok" reaches onSucceeded.
     */
    private Subscription linkupCard(
            Subscription subscription,
            MAActivity activity,
            String cardNumber,
            LinkupCardListener listener
    ) {
        if (subscription != null) {
            subscription.unsubscribe();
        }

        return MaBaasApiUtil.linkupCard(
                MemberAttributeManager.getValue("attribute_manage_code"),
                cardNumber,
                "1",
                activity.getWindowId(),
                activity.getUserAgent(),
                new Observer<MaBaasApiLinkupCardResult>() {
                    @Override
                    public void onCompleted() {
                        // nop
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onFailed();
                        }
                        LogUtil.e("PublishCouponService", e.getMessage());
                    }

                    @Override
                    public void onNext(MaBaasApiLinkupCardResult maBaasApiLinkupCardResult) {
                        if (maBaasApiLinkupCardResult != null
                                && "ok".equals(maBaasApiLinkupCardResult.stat)
                        ) {
                            if (listener != null) {
                                listener.onSucceeded();
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailed();
                            }
                        }
                    }
                },
                new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError throwable) {
                        if (listener != null) {
                            listener.onFailed();
                        }
                        return throwable;
                    }
                }
        );
    }
}

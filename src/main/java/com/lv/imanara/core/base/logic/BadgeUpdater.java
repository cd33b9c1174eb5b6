/*
 * Refreshes the stored values behind the app's badges. start() fires several independent requests:
 * a coupon count around the last position, app info, push history, favorite-shop coupons and
 * common coupons. It also runs one local benefits check. Each response stores its value through
 * PreferencesManager or User and then calls the listener, so one start() can call the listener
 * several times, in whatever order responses arrive. Rx subscriptions are kept in fields, so a
 * repeated start() cancels the earlier request of the same kind and stop() cancels the pending
 * ones. Network errors are dropped silently and leave the stored values as they were.
 */
package com.lv.imanara.core.base.logic;

import android.os.Handler;
import android.os.Message;

import com.lv.imanara.core.base.logic.network.result.ApiCouponCountResult;
import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiAppInfoResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetUserIndividualCouponResult;
import com.lv.imanara.core.maapi.result.MaBaasApiPushHistoryResult;
import com.lv.imanara.core.maapi.result.MaBaasApiShopDetailResult;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.module.benefits.BenefitRepositoryImpl;

import java.util.List;

import org.joda.time.DateTime;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

public class BadgeUpdater {
    /**
     * Optional, and checked for null before every call. Implementations get no data and are
     * expected to re-read the stored badge values.
     */
    private OnBadgeUpdatedListener mOnBadgeUpdatedListener;

    private Subscription mPushHistorySubscription;
    private Subscription mAppInfoSubscription;
    private Subscription mFavoriteCouponSubscription;
    private Subscription mGetCommonCouponApiSubscription;

    /**
     * Final and set only by the constructor. start() does nothing at all when this is null.
     */
    private final MAActivity mMAActivity;

    public void setOnBadgeUpdatedListener(OnBadgeUpdatedListener listener) {
        mOnBadgeUpdatedListener = listener;
    }

    public BadgeUpdater(MAActivity activityContext) {
        mMAActivity = activityContext;
    }

    public void start() {
        if (mMAActivity == null) {
            return;
        }

        {
            // 最終地点の周りにあるクーポン取得
            LogUtil.d("最終地点の周りにあるクーポン取得");
            // new Handler(Callback) binds to the Looper of the thread calling start(), so the
            // coupon-count result is handled on that thread. The result arrives as msg.obj.
            Handler handler = new Handler(new Handler.Callback() {
                public boolean handleMessage(Message msg) {
                    ApiCouponCountResult result = (ApiCouponCountResult) msg.obj;
                    // A null result is recorded as 0, so a failed lookup clears the last-position
                    // badge rather than keeping the old count.
                    int couponCount = 0;
                    if (result != null) {
                        couponCount = result.getCouponCountToInt();
                    }

                    //クーポン数を記録
                    PreferencesManager.setLastPosBadgeNum(couponCount);
                    if (mOnBadgeUpdatedListener != null) mOnBadgeUpdatedListener.onBadgeUpdated();

                    return true;
                }
            });
            User.getInstance().checkMycoupon(mMAActivity.getApplicationContext());
            ApiConnectManager.getInstance().getCouponCount(
                    mMAActivity.getWindowId()
                    , mMAActivity
                    , handler);
        }
        // アプリ情報取得
        {
            //現在日時
            DateTime now = MADateTimeUtil.nowJSTDateTime();
            // While the first-info flag is set, null is sent as the last update date. Otherwise
            // the stored date is read, with the current JST time, formatted as yyyyMMddHHmmss,
            // passed as the argument.
            String lastUpdateDate = PreferencesManager.getFirstInfoFlag() ? null : PreferencesManager.getLastUpdateDate(MADateTimeUtil.convertToJSTyyyyMMddHHmmss(now));

            // Cancelling first means a second start() before the first response arrives leaves
            // only one app-info request alive.
            if (mAppInfoSubscription != null) mAppInfoSubscription.unsubscribe();
            mAppInfoSubscription = MaBaasApiUtil.execAppInfo(
                    lastUpdateDate,
                    mMAActivity.getWindowId(),
                    mMAActivity.getUserAgent(),
                    new Observer<MaBaasApiAppInfoResult> () {
                        @Override
                        public void onCompleted() {
                        }
                        // Empty on purpose as far as the stored values go: a failed request
                        // neither changes the news badge nor calls the listener.
                        @Override
                        public void onError(Throwable e) {
                        }
                        @Override
                        public void onNext(MaBaasApiAppInfoResult result) {
                            // Only a non-null result whose stat is exactly "ok" updates the news
                            // badge count.
                            if (result == null || !"ok".equals(result.stat))return;
                            PreferencesManager.setNewsBadgeNum(result.newMatch);
                            if (mOnBadgeUpdatedListener != null) mOnBadgeUpdatedListener.onBadgeUpdated();
                        }
                    },
                    new ErrorHandler() {
                        // Returning the RetrofitError unchanged makes that error itself the
                        // Throwable delivered to onError.
                        @Override
                        public Throwable handleError(RetrofitError cause) {
                            return cause;
                        }
                    });
        }
        // お知らせ情報取得API
        {
            if (mPushHistorySubscription != null) mPushHistorySubscription.unsubscribe();

            // Passed as the argument to getLastPushHistoryUpdateDate, so the request uses the
            // stored push-history date when one exists.
            final String startDate = null;

            mPushHistorySubscription =  MaBaasApiUtil.execPushHistory(
                    1,
                    0,
                    PreferencesManager.getLastPushHistoryUpdateDate(startDate),
                    mMAActivity.getWindowId(),
                    mMAActivity.getUserAgent(),
                    new Observer<MaBaasApiPushHistoryResult>() {
                        @Override
                        public void onCompleted() {
                        }
                        @Override
                        public void onError(Throwable e) {
                        }
                        @Override
                        public void onNext(MaBaasApiPushHistoryResult result) {
                            if (result == null || !"ok".equals(result.stat)) return;
                            // True only when the list exists and holds at least one entry. A null
                            // list and an empty list both clear the flag.
                            PreferencesManager.setNewlyPushHistoryFlag(result.pushHistoryList != null && !result.pushHistoryList.isEmpty());
                            if (mOnBadgeUpdatedListener != null) mOnBadgeUpdatedListener.onBadgeUpdated();
                        }
                    },
                    new ErrorHandler() {
                        @Override
                        public Throwable handleError(RetrofitError cause) {
                            return cause;
                        }
                    });
        }
        // お気に入りクーポン取得API
        {
            // Defaults to false, so a missing "favorite" module setting disables the
            // favorite-coupon request.
            boolean use = false;
            ModuleSettingData moduleSettingData = ModuleSettingManager.getInstance().getModuleSetting("favorite");
            if (moduleSettingData != null) {
                use = moduleSettingData.getUse();
            }

            // When the module is off or the user has no favorites being registered, no request is
            // made. The earlier favorite coupon count is then left as it was.
            if (use && User.getInstance().isRegisteringFavorites(mMAActivity)) {
                if (mFavoriteCouponSubscription != null) mFavoriteCouponSubscription.unsubscribe();
                mFavoriteCouponSubscription = MaBaasApiUtil.execShopDetail(
                        User.getInstance().getFavoriteList(mMAActivity),
                        mMAActivity.getWindowId(),
                        mMAActivity.getUserAgent(),
                        new Observer<MaBaasApiShopDetailResult>() {
                            @Override
                            public void onCompleted() {
                            }
                            @Override
                            public void onError(Throwable e) {
                            }
                            @Override
                            public void onNext(MaBaasApiShopDetailResult result) {
                                // Unlike the app-info path, a non-ok result or a missing shop list
                                // here still stores a value. The count is reset to 0 and the
                                // listener is called.
                                int couponNum = 0;
                                if (result != null && "ok".equals(result.stat)) {
                                    List<Shop> shopList = result.getShopList();
                                    if (shopList != null) {
                                        couponNum = CoreUtil.getShopListHasCouponValue(shopList);
                                    }
                                }
                                User.getInstance().setFavoriteShopCouponNum(couponNum);
                                if (mOnBadgeUpdatedListener != null) mOnBadgeUpdatedListener.onBadgeUpdated();
                            }
                        },
                        new ErrorHandler() {
                            @Override
                            public Throwable handleError(RetrofitError cause) {
                                return cause;
                            }
                        });
            }
        }
        // お得情報の更新通知
        {
            // Runs synchronously. The benefits flag is set from whether the repository has
            // contents newer than the stored benefits update date, which is parsed from
            // yyyyMMddHHmmss.
            BenefitRepositoryImpl repository = BenefitRepositoryImpl.getInstance(mMAActivity);
            PreferencesManager.setNewlyBenefitsFlag(repository.hasNewContents(MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(PreferencesManager.getLastAppBenefitsUpdateDate(null))));
        }

        // This call comes after the synchronous benefits check and before the requests issued here
        // have answered, so that flag can be shown without waiting for the network.
        if (mOnBadgeUpdatedListener != null) mOnBadgeUpdatedListener.onBadgeUpdated();

        // 共通クーポン
        {
            ModuleSettingData moduleSettingData = ModuleSettingManager.getInstance().getCommonCouponList();
            boolean use = moduleSettingData.getUse();

            if (use) {
                if (mGetCommonCouponApiSubscription != null) mGetCommonCouponApiSubscription.unsubscribe();
                // Only the window id, user agent and the member's "attribute_manage_code" value
                // are supplied. Every other parameter is passed as null.
                mGetCommonCouponApiSubscription = MaBaasApiUtil.execGetUserIndividualCoupon(
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        mMAActivity.getWindowId(),
                        mMAActivity.getUserAgent(),
                        MemberAttributeManager.getValue("attribute_manage_code"),
                        null,
                        null,
                        new Observer<MaBaasApiGetUserIndividualCouponResult>() {
                            @Override
                            public void onCompleted() {
                            }
                            @Override
                            public void onError(Throwable e) {
                            }
                            @Override
                            public void onNext(MaBaasApiGetUserIndividualCouponResult result) {

                                // The listener is called only for an "ok" result. The badge flag
                                // is true only when the common coupon list is non-empty.
                                if (result != null && "ok".equals(result.stat)) {
                                    // バッジ表示
                                    PreferencesManager.setCommonCouponBatch(result.commonCouponList != null && !result.commonCouponList.isEmpty());
                                    if (mOnBadgeUpdatedListener != null) {
                                        mOnBadgeUpdatedListener.onBadgeUpdated();
                                    }
                                }
                            }
                        },
                        new ErrorHandler() {
                            @Override
                            public Throwable handleError(RetrofitError cause) {
                                return cause;
                            }
                        });
            }
        }

    }

    /**
     * Cancels the four Rx subscriptions. Their observers then receive nothing further, so no
     * listener calls come from them after this.
     */
    public void stop() {
        if (mGetCommonCouponApiSubscription != null) mGetCommonCouponApiSubscription.unsubscribe();
        if (mPushHistorySubscription != null) mPushHistorySubscription.unsubscribe();
        if (mAppInfoSubscription != null) mAppInfoSubscription.unsubscribe();
        if (mFavoriteCouponSubscription != null) mFavoriteCouponSubscription.unsubscribe();
    }

    /**
     * Called once per stored update, possibly several times for one start().
     */
    public interface OnBadgeUpdatedListener {
        void onBadgeUpdated();
    }
}

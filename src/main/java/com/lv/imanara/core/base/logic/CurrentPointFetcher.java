/*
 * Requests the member's point-history total from the server and passes a successful result to an
 * optional listener. start() cancels any earlier request before sending a new one, so only the
 * latest response reaches the listener; cancel() unsubscribes without starting another. The member
 * is identified by the value stored under attribute_manage_code in MemberAttributeManager.
 * Failures go to MaBaasApiUtil.checkApiFailure with this activity and never reach the listener;
 * these are transport errors and replies whose stat is not "ok".
 */
package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

public class CurrentPointFetcher {
    /**
     * Source of the window id and user agent for the request, and of the class name used in log
     * lines.
     */
    MAActivity mMAActivity;
    Subscription mPointSummarySubscription;
    /**
     * Optional. When it is null, successful results are only logged.
     */
    OnCurrentPointFetchedListener mOnCurrentPointFetchedListener;

    public interface OnCurrentPointFetchedListener {
        void onCurrentPointFetched(MaBaasApiGetPointHistoryTotalResult iResult);
    }

    public CurrentPointFetcher(MAActivity iMAActivity) {
        mMAActivity = iMAActivity;
    }

    public void start() {
        if (mPointSummarySubscription != null) {
            mPointSummarySubscription.unsubscribe();
        }
        mPointSummarySubscription = MaBaasApiUtil.execGetPointHistoryTotal(mMAActivity.getWindowId(), mMAActivity.getUserAgent(),
                MemberAttributeManager.getValue("attribute_manage_code"),
                new Observer<MaBaasApiGetPointHistoryTotalResult>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d(mMAActivity.getClass().getName() + " onCompleted");
                    }
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(mMAActivity.getClass().getName() + " onError: " + e.getMessage());
                        // A transport error has no result object, so null is passed as the result.
                        MaBaasApiUtil.checkApiFailure(null, mMAActivity, null);
                    }
                    @Override
                    public void onNext(MaBaasApiGetPointHistoryTotalResult result) {
                        // Success requires a non-null result whose stat is exactly "ok",
                        // case-sensitive; anything else goes to checkApiFailure.
                        if(result != null && "ok".equals(result.stat)) {
                            LogUtil.d(mMAActivity.getClass().getName() + " onNext 1");
                            if (mOnCurrentPointFetchedListener != null) {
                                mOnCurrentPointFetchedListener.onCurrentPointFetched(result);
                            }
                            LogUtil.d(mMAActivity.getClass().getName() + " onNext 2");
                        } else {
                            LogUtil.d(mMAActivity.getClass().getName() + " onNext 3");
                            MaBaasApiUtil.checkApiFailure(result, mMAActivity, null);
                        }
                    }
                },
                new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        LogUtil.d(mMAActivity.getClass().getName() + " ErrorHandler cause: " + cause);
                        return cause;
                    }
                });
    }

    public void cancel() {
        if (mPointSummarySubscription != null) {
            mPointSummarySubscription.unsubscribe();
        }
    }

    public void setOnCurrentPointFetchedListener(OnCurrentPointFetchedListener iOnCurrentPointFetchedListener) {
        mOnCurrentPointFetchedListener = iOnCurrentPointFetchedListener;
    }
}

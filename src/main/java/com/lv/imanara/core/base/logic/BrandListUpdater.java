/*
 * Refreshes the brand master held by User when the brand member attribute is enabled, then signals
 * completion. The listener's onUpdateFinished is called after an ok response, after a non-ok or
 * null response, after a network error, and at once when the attribute is disabled. That lets
 * callers treat it as a "done" signal whatever happens. stop() cancels the pending request, after
 * which no completion call arrives.
 */
package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiBrandListResult;
import com.lv.imanara.core.model.actor.User;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

public class BrandListUpdater {
    private Subscription mBrandListApiSubscription;

    private MAActivity mActivityContext;
    private BrandListUpdateListener mBrandListUpdateListener;

    public BrandListUpdater(MAActivity activity) {
        mActivityContext = activity;
    }

    public void setBrandListUpdateListener(BrandListUpdateListener listener) {
        mBrandListUpdateListener = listener;
    }

    private String getStr(String key) {
        return mActivityContext.getStr(key);
    }

    public void update() {
        if (MemberAttributeManager.getProperty("attribute_brand").isUse()) {
            // stop() only unsubscribes. The field is then overwritten with the new request, so at
            // most one brand-list request is live.
            if (mBrandListApiSubscription != null) {
                stop();
            }
            mBrandListApiSubscription = MaBaasApiUtil.execBrandListApi(
                    mActivityContext.getWindowId(),
                    mActivityContext.getUserAgent(),
                    new Observer<MaBaasApiBrandListResult>() {

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mBrandListUpdateListener != null) {
                                mBrandListUpdateListener.onUpdateFinished();
                            }
                        }

                        @Override
                        public void onNext(MaBaasApiBrandListResult result) {
                            // A non-ok or null result leaves the stored brand master unchanged but
                            // still signals completion below.
                            if (result != null && "ok".equals(result.stat)) {
                                User user = User.getInstance();
                                user.setBrandMaster(mActivityContext, result.brandList);
                            }
                            if (mBrandListUpdateListener != null) {
                                mBrandListUpdateListener.onUpdateFinished();
                            }
                        }
                    },
                    new ErrorHandler() {
                        @Override
                        public Throwable handleError(RetrofitError cause) {
                            return cause;
                        }
                    });
        } else {
            // With the attribute disabled, the listener is called synchronously inside update()
            // and no request is made.
            if (mBrandListUpdateListener != null) {
                mBrandListUpdateListener.onUpdateFinished();
            }
        }
    }

    public void stop() {
        if (mBrandListApiSubscription != null) mBrandListApiSubscription.unsubscribe();
    }

    public interface BrandListUpdateListener {
        void onUpdateFinished();
    }

}

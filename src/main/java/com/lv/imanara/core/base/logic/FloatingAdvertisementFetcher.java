/*
 * Decides whether the floating advertisement should be refreshed and, if so, requests it from the
 * MaBaas commercial API, storing the returned image, link, ID and text in PreferencesManager. The
 * caller builds it with an activity and a listener, calls fetch(), and may call cancel() to drop
 * an in-flight request. The listener hears onFetchFinished when the request completes, fails or is
 * skipped. The COMMERCIAL preference holds the outcome: fetch resets it to "error", and only a
 * successful response carrying a cmId turns it into "success".
 */
package com.lv.imanara.core.base.logic;

import android.text.TextUtils;

import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiCommercialResult;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

public class FloatingAdvertisementFetcher {

    FloatingAdvertisementFetchedListener mListener;
    MAActivity mMAActivity = null;
    Subscription mCommercialApiSubscription;

    public FloatingAdvertisementFetcher(MAActivity activity, FloatingAdvertisementFetchedListener listener) {
        mMAActivity = activity;
        mListener = listener;
    }

    public void fetch() {
        long ms_time = MADateTimeUtil.nowJSTDateTime().getMillis();
        long latest_ms_time = PreferencesManager.getCM_TIME();
        // A stored time of 0 means no previous time is recorded, so a fetch is forced.
        if (latest_ms_time == 0) {
            PreferencesManager.setCM_RESUME(true);
        } else if (24 * 60 * 60 * 1000 < ms_time - latest_ms_time) {
            PreferencesManager.setCM_RESUME(true);
        } else {
            PreferencesManager.setCM_RESUME(false);
        }
        // Set before any request, so a skipped, failed or empty fetch leaves "error" behind.
        PreferencesManager.setCOMMERCIAL("error");
        if (PreferencesManager.getCM_RESUME()) {

            // Drops any earlier request so that two responses cannot both overwrite the stored
            // advertisement fields.
            if (mCommercialApiSubscription != null) {
                mCommercialApiSubscription.unsubscribe();
            }
            mCommercialApiSubscription = MaBaasApiUtil.execCommercial(
                    null,
                    mMAActivity.getWindowId(),
                    mMAActivity.getUserAgent(),
                    new Observer<MaBaasApiCommercialResult>() {
                        @Override
                        public void onCompleted() {
                            if (mListener != null) mListener.onFetchFinished();
                        }

                        @Override
                        public void onError(Throwable e) {
                            MaBaasApiUtil.checkApiFailure(null, mMAActivity, null);
                            if (mListener != null) mListener.onFetchFinished();
                        }

                        @Override
                        public void onNext(MaBaasApiCommercialResult result) {
                            // The fields are stored whenever stat is "ok", but the outcome flag
                            // only flips to "success" when cmId is non-empty.
                            if (result != null && "ok".equals(result.stat)) {
                                PreferencesManager.setCM_IMAGE(result.cmImage);
                                PreferencesManager.setCM_LINK(result.cmLink);
                                PreferencesManager.setCM_ID(result.cmId);
                                PreferencesManager.setCM_TEXT(result.cmText);
                                if (!TextUtils.isEmpty(result.cmId))
                                    PreferencesManager.setCOMMERCIAL("success");
                            } else {
                                MaBaasApiUtil.checkApiFailure(result, mMAActivity, null);
                            }
                        }
                    },
                    new ErrorHandler() {
                        @Override
                        public Throwable handleError(RetrofitError cause) {
                            // Hands the RetrofitError back unchanged, so onError receives it as it
                            // is.
                            return cause;
                        }
                    });
        } else {
            if (mListener != null) mListener.onFetchFinished();
        }
    }

    public void cancel() {
        if (mCommercialApiSubscription != null) {
            mCommercialApiSubscription.unsubscribe();
        }
    }

    public interface FloatingAdvertisementFetchedListener {
        void onFetchFinished();
    }
}

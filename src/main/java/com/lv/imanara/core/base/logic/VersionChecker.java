/*
 * Runs one version check at a time against the version API and reports the outcome to a
 * VersionCheckListener. check sends the app's zip, module setting and literal file versions with
 * the current window id and user agent. It keeps the returned subscription so that a new check or
 * cancel can unsubscribe the previous one. A response status is mapped to one listener method, and
 * failures go through MaBaasApiUtil.checkApiFailure before onCheckFailed.
 */
package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiVersionResult;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

/**
 * バージョン確認APIを呼び出し、結果をコールバックで通知する
 */
public class VersionChecker {

    MAActivity mMAActivity;

    /**
     * Holds the most recent request; check and cancel unsubscribe it but never clear it.
     */
    Subscription mVersionApiSubscription;

    /**
     * May be null; each callback checks it, so checkApiFailure still runs on failures without a
     * listener.
     */
    VersionCheckListener mListener;

    public VersionChecker(MAActivity tgtActivity, VersionCheckListener listener) {
        this.mMAActivity = tgtActivity;
        this.mListener = listener;
    }

    public void check() {

        // Unsubscribing first stops callbacks from an earlier request, so only the latest check
        // reaches the listener.
        if(mVersionApiSubscription != null) {
            mVersionApiSubscription.unsubscribe();
        }

        // The application context is cast to MAApplication to read the three file versions, so the
        // app's Application class must be MAApplication.
        mVersionApiSubscription = MaBaasApiUtil.execVersionApi(
                ((MAApplication)mMAActivity.getApplicationContext()).getZipFileVersion(),
                ((MAApplication)mMAActivity.getApplicationContext()).getMouduleSettingFileVersion(),
                ((MAApplication)mMAActivity.getApplicationContext()).getLiteralFileVersion(),
                mMAActivity.getWindowId(),
                mMAActivity.getUserAgent(),
                new Observer<MaBaasApiVersionResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A transport error has no result object, so null is passed as the result.
                        MaBaasApiUtil.checkApiFailure(null, mMAActivity, null);
                        if(mListener != null) {
                            mListener.onCheckFailed();
                        }
                    }

                    @Override
                    public void onNext(MaBaasApiVersionResult result) {

                        // Success needs stat "ok"; a null result or any other stat goes to the
                        // failure branch.
                        if(result != null && "ok".equals(result.stat)) {

                            // Example: status "2" with commonResourceUpdate "1" calls
                            // onMustVersionUp(true); a status other than "1" or "2" calls
                            // onChecked.
                            boolean isResourceUpdate = "1".equals(result.commonResourceUpdate);

                            if("1".equals(result.status)) {
                                if(mListener != null) {
                                    mListener.onNewerVersionAvailable(isResourceUpdate);
                                }
                            } else if("2".equals(result.status)) {
                                if(mListener != null) {
                                    mListener.onMustVersionUp(isResourceUpdate);
                                }
                            } else {
                                if(mListener != null) {
                                    mListener.onChecked(isResourceUpdate);
                                }
                            }
                        } else {
                            MaBaasApiUtil.checkApiFailure(result, mMAActivity, null);
                            if(mListener != null) {
                                mListener.onCheckFailed();
                            }
                        }
                    }
                },
                new ErrorHandler() {

                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        // Passes the Retrofit error through unchanged, so it reaches onError as
                        // is.
                        return cause;
                    }
                });
    }

    /**
     * Does nothing before the first check.
     */
    public void cancel() {

        if(mVersionApiSubscription != null) {
            mVersionApiSubscription.unsubscribe();
        }
    }

    /**
     * For an "ok" result exactly one of the first three methods is called; onCheckFailed covers
     * both errors and non-"ok" results.
     */
    public interface VersionCheckListener {

        void onNewerVersionAvailable(boolean isResourceUpdate);
        void onMustVersionUp(boolean isResourceUpdate);
        void onChecked(boolean isResourceUpdate);
        void onCheckFailed();
    }
}

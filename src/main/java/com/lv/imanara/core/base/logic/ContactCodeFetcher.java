/*
 * Fetches a contact code from the API and hands it to a listener, showing an indefinite "通信中"
 * snackbar while the request runs. The snackbar is dismissed when a response arrives, on a network
 * error, or on cancel(). A network error still calls the listener, with null. A non-ok response
 * only goes through checkApiFailure and does not call the listener. start() cancels any earlier
 * request before starting a new one.
 */
package com.lv.imanara.core.base.logic;

import com.google.android.material.snackbar.Snackbar;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetContactCodeResult;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

public class ContactCodeFetcher {

    Subscription mContactCodeSubscription;
    OnContactCodeFetchedListener mOnContactCodeFetchedListener;
    MAActivity mMAActivity;
    Snackbar mSnackBar;


    public ContactCodeFetcher(MAActivity maActivity, OnContactCodeFetchedListener listener) {

        mMAActivity = maActivity;
        mOnContactCodeFetchedListener = listener;
    }

    public void start() {
        if(mContactCodeSubscription != null) mContactCodeSubscription.unsubscribe();

        // LENGTH_INDEFINITE keeps the snackbar up until dismiss() is called from one of the
        // callbacks or from cancel().
        mSnackBar = Snackbar.make(mMAActivity.getSnackBarParent(), "通信中", Snackbar.LENGTH_INDEFINITE);
        mSnackBar.show();

        mContactCodeSubscription = MaBaasApiUtil.execGetContactCd(
                mMAActivity.getWindowId(),
                mMAActivity.getUserAgent(),
                new Observer<MaBaasApiGetContactCodeResult>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d(mMAActivity.getClass().getName() + " onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(mMAActivity.getClass().getName() + " onError: " + e.getMessage());

                        if (mSnackBar != null){
                            mSnackBar.dismiss();
                        }
                        MaBaasApiUtil.checkApiFailure(null, mMAActivity, null);
                        //必ずコールバック(画面更新)処理を実行
                        if (mOnContactCodeFetchedListener != null) {
                            // null here means the fetch failed, so listeners must handle a null
                            // contact code.
                            mOnContactCodeFetchedListener.onContactCodeFetched(null);
                        }
                    }

                    @Override
                    public void onNext(MaBaasApiGetContactCodeResult result) {
                        if (mSnackBar != null){
                            mSnackBar.dismiss();
                        }
                        // On this path the listener is not called, so the screen is not refreshed.
                        if (result == null || !"ok".equals(result.stat)) {
                            LogUtil.d(mMAActivity.getClass().getName() + " onNext 3");
                            MaBaasApiUtil.checkApiFailure(result, mMAActivity, null);
                            return;
                        }

                        LogUtil.d(mMAActivity.getClass().getName() + " onNext 1");

                        if (mOnContactCodeFetchedListener != null) {
                            mOnContactCodeFetchedListener.onContactCodeFetched(result.contactCode);
                        }

                        LogUtil.d(mMAActivity.getClass().getName() + " onNext 2");
                    }
                },
                new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        LogUtil.d(mMAActivity.getClass().getName() + " ErrorHandler cause: " + cause);
                        return cause;
                    }
                }
        );
    }

    /**
     * Dismisses the snackbar and unsubscribes. After unsubscribing, the observer gets no further
     * callbacks, so the listener is not notified of the cancellation.
     */
    public void cancel() {

        if (mSnackBar != null) {
            mSnackBar.dismiss();
        }

        if(mContactCodeSubscription != null) mContactCodeSubscription.unsubscribe();
    }


    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnContactCodeFetchedListener {
        void onContactCodeFetched(String contactCode);
    }
}

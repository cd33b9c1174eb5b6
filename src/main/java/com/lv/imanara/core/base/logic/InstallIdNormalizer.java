/*
 * Checks whether the stored install ID must be corrected by the server and, if so, asks the MaBaas
 * rewrite-install-ID API for a replacement. execute() evaluates three conditions and then either
 * calls the API or skips it; either way, the outcome reaches an InstallIdNormalizeListener as
 * onSucceeded or onFailed. A successful response or a skipped check marks the install ID valid in
 * PreferencesManager. That flag is also the last of the three conditions, so the request is not
 * made again while the flag stays true. cancel() drops an in-flight request.
 */
package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiRewriteInstallIdResult;

import java.util.Arrays;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

public class InstallIdNormalizer {

    InstallIdNormalizeListener mListener;
    MAActivity mMAActivity = null;
    Subscription mRewriteInstallIdApiSubscription;

    public InstallIdNormalizer(MAActivity activity, InstallIdNormalizeListener listener) {
        mMAActivity = activity;
        mListener = listener;
    }

    /**
     * アプリの最新のセットアップIDをAPIサーバーに送り、設定値が正しい状態か判定します。
     * 現在の設定値が正しい場合が、変更されいてる場合は更新されたインストールIDが返却されるので、
     * ローカルストレージに保存します。
     */
    public void execute() {
        if(needNormalizeInstallId()) {
            // Unsubscribing first leaves only the latest request able to report to the listener.
            if (mRewriteInstallIdApiSubscription != null) {
                mRewriteInstallIdApiSubscription.unsubscribe();
            }
            mRewriteInstallIdApiSubscription = MaBaasApiUtil.execRewriteInstallId(
                    mMAActivity.getWindowId(),
                    mMAActivity.getUserAgent(),
                    new Observer<MaBaasApiRewriteInstallIdResult>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mListener != null) mListener.onFailed();
                        }

                        @Override
                        public void onNext(MaBaasApiRewriteInstallIdResult result) {
                            if (result != null && "ok".equals(result.stat)) {

                                // The server-issued ID replaces the stored one before the valid
                                // flag is set and the listener is told.
                                PreferencesManager.setInstallId(result.newInstallId);
                                PreferencesManager.setValidInstallId(true);
                                if (mListener != null) mListener.onSucceeded();
                            } else {
                                if (mListener != null) mListener.onFailed();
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
            // When no correction is needed, the current ID is treated as valid and success is
            // reported synchronously, before execute returns.
            PreferencesManager.setValidInstallId(true);
            if (mListener != null) mListener.onSucceeded();
        }
    }

    /**
     * サーバーに送信したアプリのインストールID判定を途中でキャンセルします。
     */
    public void cancel() {
        if(mRewriteInstallIdApiSubscription != null) {
            mRewriteInstallIdApiSubscription.unsubscribe();
        }
    }

    /**
     * インストールIDをAPI送信して、現在の設定値の検証が必要か判定します。
     *
     * インストールIDをAPI送信して設定値の検証が必要な場合は以下の全てを満たします。
     *      ・アプリのバージョンアップ初回起動日である
     *      ・API側でインストIDを補正する対象店舗である
     *      ・現在のインストールIDの検証が終わっていない
     *
     * @return boolean 上記の場合はtrue、そうでない場合はfalse
     */
    private boolean needNormalizeInstallId() {
        LogUtil.e("re:PreferencesManager.isVersionUpFirst():" + PreferencesManager.isVersionUpFirst());
        LogUtil.e("re:isRewriteInstallIDTarget():" + isRewriteInstallIDTarget());
        LogUtil.e("re:PreferencesManager.isValidInstallId():" + (!PreferencesManager.isValidInstallId()));
        // All three conditions must hold: this is the first launch after a version up, the app ID
        // is on the target list, and the install ID is not yet marked valid. The first check that
        // fails returns false.
        if(!PreferencesManager.isVersionUpFirst()) return false;
        if(!isRewriteInstallIDTarget()) return false;
        return ! PreferencesManager.isValidInstallId();
    }

    // API側で補正するapp_idのリスト
    private boolean isRewriteInstallIDTarget() {
        String app_id = ModuleSettingManager.SHOP_ACCOUNT_APP_ID;
        String[] no_alert_app_id = new String[] {"24", "23", "18", "17", "11", "9", "4", "3", "1"};
        // This is an exact string comparison against the nine listed IDs, so "18" matches while
        // "2" or "018" does not.
        return Arrays.asList(no_alert_app_id).contains(app_id);
    }

    public interface InstallIdNormalizeListener {
        void onSucceeded();
        void onFailed();
    }
}

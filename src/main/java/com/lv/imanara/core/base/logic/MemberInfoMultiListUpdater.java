/*
 * Fetches the member-info multi-select attribute definitions from the API and caches them as XML
 * text through MemberAttributeManager. start first checks the module setting and reports success
 * at once when the feature is off; otherwise it cancels any earlier request and subscribes to a
 * new one. A transport error or non-ok result counts as failure only when no cached XML exists;
 * with a cache the listener is told success so callers keep using the stored copy. cancel
 * unsubscribes the current request so no listener callback follows.
 */
package com.lv.imanara.core.base.logic;

import android.text.TextUtils;

import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiMemberInfoMultiListResult;
import com.lv.imanara.core.module.data.multi.AppendAttributeProperties;

import java.io.ByteArrayOutputStream;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

public class MemberInfoMultiListUpdater {
    public interface MemberInfoMultiListUpdateListener {
        public void onSucceeded();
        public void onFailed();
    }

    MAActivity mMAActivity;
    MemberInfoMultiListUpdateListener mMemberInfoMultiFetchedListener;

    /**
     * Subscription of the request started by the last start call; replaced on each call and
     * unsubscribed by cancel.
     */
    Subscription mMemberInfoMultiApiSubscription;

    public MemberInfoMultiListUpdater(MAActivity activity, MemberInfoMultiListUpdateListener listener) {
        mMAActivity = activity;
        mMemberInfoMultiFetchedListener = listener;
    }

    public void start() {

        // A missing setting and a setting whose use flag is false are both treated as the feature
        // being off.
        if (ModuleSettingManager.getInstance().getMemberInfoMult() == null || !ModuleSettingManager.getInstance().getMemberInfoMult().getUse()) {
            // スキップした場合も、成功時リスナーを呼ぶ
            if (mMemberInfoMultiFetchedListener != null) {
                mMemberInfoMultiFetchedListener.onSucceeded();
            }
            return;
        }

        // Cancelling the earlier request keeps its callbacks from reaching the listener after a
        // newer start.
        if (mMemberInfoMultiApiSubscription != null) {
            mMemberInfoMultiApiSubscription.unsubscribe();
        }

        mMemberInfoMultiApiSubscription = MaBaasApiUtil.execMemberInfoMulti(
                mMAActivity.getWindowId(),
                mMAActivity.getUserAgent(),
                new Observer<MaBaasApiMemberInfoMultiListResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        MaBaasApiUtil.checkApiFailure(null, mMAActivity, null);

                        // An empty or null cache means there is nothing to fall back on, so the
                        // failure reaches the listener.
                        if (TextUtils.isEmpty(MemberAttributeManager.getMultiSelectData())) {
                            MaBaasApiUtil.checkApiFailure(null, mMAActivity, null);
                            if (mMemberInfoMultiFetchedListener != null) {
                                mMemberInfoMultiFetchedListener.onFailed();
                            }
                        } else {
                            if (mMemberInfoMultiFetchedListener != null) {
                                mMemberInfoMultiFetchedListener.onSucceeded();
                            }
                        }
                    }

                    @Override
                    public void onNext(final MaBaasApiMemberInfoMultiListResult result) {
                        // A null result or any stat other than "ok" follows the same cache-based
                        // fallback as a transport error, and the result itself is passed to
                        // checkApiFailure.
                        if (result == null || !"ok".equals(result.stat)) {
                            if (TextUtils.isEmpty(MemberAttributeManager.getMultiSelectData())) {
                                MaBaasApiUtil.checkApiFailure(result, mMAActivity, null);
                                if (mMemberInfoMultiFetchedListener != null) {
                                    mMemberInfoMultiFetchedListener.onFailed();
                                }
                            } else {
                                if (mMemberInfoMultiFetchedListener != null) {
                                    mMemberInfoMultiFetchedListener.onSucceeded();
                                }
                            }
                            return;
                        }

                        // A null appendAttributeProperties leaves the existing cache untouched,
                        // yet the listener still gets success.
                        saveXml(result.appendAttributeProperties);
                        if (mMemberInfoMultiFetchedListener != null) {
                            mMemberInfoMultiFetchedListener.onSucceeded();
                        }
                    }
                },
                new ErrorHandler() {
                    // Returns the RetrofitError unchanged instead of wrapping or replacing it.
                    @Override
                    public Throwable handleError(RetrofitError retrofitError) {
                        return retrofitError;
                    }
                });
    }

    public void cancel() {
        if (mMemberInfoMultiApiSubscription != null) {
            mMemberInfoMultiApiSubscription.unsubscribe();
        }
    }

    private void saveXml(AppendAttributeProperties properties) {
        if (properties == null) {
            return;
        }

        MemberAttributeManager.setMultiSelectData(getXmlText(properties));
    }

    /**
     * Serializes with Simple XML into memory and decodes with the platform default charset; any
     * exception is printed and yields null, which saveXml then stores as the cached data.
     */
    private String getXmlText(AppendAttributeProperties properties) {
        try {
            Serializer serializer = new Persister();
            ByteArrayOutputStream fos = new ByteArrayOutputStream();
            serializer.write(properties, fos);
            return fos.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

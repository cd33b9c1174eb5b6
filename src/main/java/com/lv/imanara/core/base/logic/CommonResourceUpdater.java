/*
 * Downloads updated shared resources and applies them locally: an HTML zip, the module settings
 * file and the literal file. The request sends the three versions the application currently holds.
 * Whatever the response contains is written to local storage, and the matching manager reloads it.
 * For an "ok" response the listener sees onProceed, then onSucceeded once every write has
 * finished. A network error, a non-ok status or an exception during renewal each lead to
 * checkApiFailure and then onFailed. execute() cancels any request already pending, and cancel()
 * unsubscribes so no callbacks follow.
 */
package com.lv.imanara.core.base.logic;

import android.content.Context;

import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetCommonResourceResult;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

public class CommonResourceUpdater {
    Subscription mGetCommonResourceApiSubscription;
    MAActivity mMAActivity;
    CommonResourceFetchedListener mCommonResourceFetchedListener;

    public CommonResourceUpdater(MAActivity maActivity, CommonResourceFetchedListener listener) {

        mMAActivity = maActivity;
        mCommonResourceFetchedListener = listener;

    }

    /**
     * Casts the application context to MAApplication three times, so this only works when the
     * activity's application is an MAApplication.
     */
    public void execute() {
        //リソース更新
        if (mGetCommonResourceApiSubscription != null) mGetCommonResourceApiSubscription.unsubscribe();
        mGetCommonResourceApiSubscription = MaBaasApiUtil.execGetCommonResource(
                ((MAApplication) mMAActivity.getApplicationContext()).getZipFileVersion(),
                ((MAApplication) mMAActivity.getApplicationContext()).getMouduleSettingFileVersion(),
                ((MAApplication) mMAActivity.getApplicationContext()).getLiteralFileVersion(),
                mMAActivity.getWindowId(),
                mMAActivity.getUserAgent(),
                new Observer<MaBaasApiGetCommonResourceResult>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network error, checkApiFailure gets no result, and onFailed
                        // receives null rather than the Throwable e.
                        MaBaasApiUtil.checkApiFailure(null, mMAActivity, null);
                        if (mCommonResourceFetchedListener != null)
                            mCommonResourceFetchedListener.onFailed(null);
                    }

                    @Override
                    public void onNext(MaBaasApiGetCommonResourceResult result) {
                        // The non-ok result, or null, is handed to checkApiFailure, and the
                        // listener gets onFailed(null) without onProceed ever being called.
                        if (result == null || !"ok".equals(result.stat)) {
                            MaBaasApiUtil.checkApiFailure(result, mMAActivity, null);
                            if (mCommonResourceFetchedListener != null)
                                mCommonResourceFetchedListener.onFailed(null);
                            return;
                        }

                        // Holds the result passed to checkApiFailure if an exception occurs. If
                        // onProceed or any write throws, the result is passed. For example, a
                        // failed Base64 decode or zip extraction reports with the result, while an
                        // exception from onSucceeded reports with null.
                        MaBaasApiGetCommonResourceResult failureResult = result;
                        try {
                            //コールバック:リソース更新処理開始
                            if (mCommonResourceFetchedListener != null) {
                                mCommonResourceFetchedListener.onProceed();
                            }

                            //リソース更新
                            renewCommonResource(result);

                            // failures after the renewal are reported without the result
                            failureResult = null;

                            //コールバック:リソース更新処理終了
                            if (mCommonResourceFetchedListener != null) {
                                mCommonResourceFetchedListener.onSucceeded();
                            }


                        } catch (Exception e) {
                            // This is the only path where onFailed receives the actual exception.
                            MaBaasApiUtil.checkApiFailure(failureResult, mMAActivity, null);
                            if (mCommonResourceFetchedListener != null)
                                mCommonResourceFetchedListener.onFailed(e);

                            LogUtil.d("CommonResourceUpdater#onNext: " + e.toString());
                        }
                    }
                },
                new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        return cause;
                    }
                }
        );
    }

    public void cancel() {
        if (mGetCommonResourceApiSubscription != null)
            mGetCommonResourceApiSubscription.unsubscribe();
    }

    /**
     * 設定情報更新処理
     */
    private void renewCommonResource(MaBaasApiGetCommonResourceResult result) throws
            Exception {
        // Guard for direct calls. onNext only calls this with a non-null result.
        if( result == null ) return;

        LogUtil.e("更新バイナリバージョン：" + result.zipFileVersion);
        LogUtil.e("更新バイナリデータ　　：" + result.zipFileData);
        LogUtil.e("更新設定：" + result.moduleSettingData);
        LogUtil.e("更新リテラル：" + result.literalData);

        // The zip is applied only when both version and data are present. The version preference
        // is written after extraction, so an exception while writing or decompressing leaves it
        // unchanged. The value stored is read back from MAApplication, not taken from
        // result.zipFileVersion. The zip, settings and literal steps run in that order, so an
        // exception in one skips the later ones.
        if (result.zipFileVersion != null && result.zipFileData != null) {
            byte[] zipFileBinary = CoreUtil.getBase64Decode(result.zipFileData);
            writeAndReloadBinaryData(mMAActivity.getApplicationContext(), zipFileBinary);
            PreferencesManager.setZipFileVersion(MAApplication.getZipFileVersion(mMAActivity.getApplicationContext()));
        }

        if (result.moduleSettingData != null) {
            // The decoded text becomes the whole content of ModuleSetting.xml.
            String moduleSettingFileVersion = CoreUtil.getBase64DecodeToStr(result.moduleSettingData);
            LogUtil.e("設定ファイルの更新:" + moduleSettingFileVersion);
            writeAndReloadModuleSettingFileData(this.mMAActivity.getApplicationContext(),
                    moduleSettingFileVersion);
        }
        if (result.literalData != null) {
            String literalFileVersion = CoreUtil.getBase64DecodeToStr(result.literalData);
            LogUtil.e("文言ファイルの更新:" + literalFileVersion);
            writeAndReloadLiteralFileData(mMAActivity.getApplicationContext(), literalFileVersion);
        }
    }

    /**
     * Overwrites html.zip and then extracts it. Both steps use the same file name, so the
     * extracted content always comes from the zip just written.
     */
    public void writeAndReloadBinaryData(Context context, byte[] data) throws Exception {
        LocalStorage.writeBinaryFile(context, data, "html.zip");
        LocalStorage.deCompress(context, "html.zip");
    }

    public void writeAndReloadModuleSettingFileData(Context context, String data) throws
            Exception {
        // The file is written before init so the manager reloads from the new content. Literal.xml
        // below follows the same order.
        LocalStorage.write(context, "ModuleSetting.xml", data);
        ModuleSettingManager.getInstance().init(context);
    }

    public void writeAndReloadLiteralFileData(Context context, String data) throws Exception {
        LocalStorage.write(context, "Literal.xml", data);
        LiteralManager.getInstance().init(context);
    }

    /**
     * Callbacks run from the Rx observer. onProceed always comes before onSucceeded, and onFailed
     * can follow onProceed when renewal throws.
     */
    public interface CommonResourceFetchedListener {
        public void onProceed();
        public void onSucceeded();
        public void onFailed(Throwable throwable);
    }

}

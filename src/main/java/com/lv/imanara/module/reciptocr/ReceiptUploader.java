/*
 * Turns a list of captured receipt images into JPEG files in the activity's cache directory and
 * uploads them through MaBaasApiUtil.execUploadReceipt. The constructor does all the file work. It
 * deletes image01 to image10 from the cache, writes each image to imageNN.jpeg and maps each base
 * name to a TypedFile. start sends that map and reports the result to ReceiptUploadFinishListener
 * as finished or failed. cancel unsubscribes the request and does nothing before start.
 */
package com.lv.imanara.module.reciptocr;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiUploadReceiptResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.mime.TypedFile;

import rx.Observer;
import rx.Subscription;

public class ReceiptUploader {

    private MAActivity mMAActivity;
    /**
     * Keys are base names such as image01, matching the cache file names; only files that exist
     * after writing are included.
     */
    private HashMap<String, TypedFile> mFileHashMap;
    private ReceiptUploadFinishListener mReceiptUploadFinishListener;
    /**
     * The current request. start unsubscribes any previous one, so only the latest upload delivers
     * results to the observer.
     */
    Subscription mReceiptUploadSubscription;

    public ReceiptUploader(MAActivity maActivity, ArrayList<MAReceiptImage> maReceiptImages, ReceiptUploadFinishListener listener) {

        mMAActivity = maActivity;
        mReceiptUploadFinishListener = listener;

        mFileHashMap = new HashMap<>();
        mFileHashMap.clear();

        //キャッシュに残っている以前の画像ファイル（image01〜image10）を削除
        String fileName;
        // A fixed loop over ten names removes files left by earlier uploads; delete simply returns
        // false when a file is absent.
        for (int i = 0; i < 10; i++) {
            // %02d pads the one-based index: i = 0 gives image01 and i = 9 gives image10.
            fileName = "image" + String.format("%02d", i + 1);
            File file = new File(mMAActivity.getCacheDir(), fileName + ".jpeg");
            file.delete();
        }

        //ファイルをHashMapへ保存
        for (int i = 0; i < maReceiptImages.size(); i++) {
            // Uses the same one-based naming as the cleanup loop, so the third image goes to
            // image03.jpeg.
            fileName = "image" + String.format("%02d", i + 1);

            FileOutputStream os = null;
            try {
                File receipt = new File(mMAActivity.getCacheDir(), fileName + ".jpeg");
                // createNewFile returns false when the file already exists, so whether to write is
                // decided by the exists check, not by that result.
                receipt.createNewFile();
                if (receipt.exists()) {
                    os = new FileOutputStream(receipt);
                    os.write(maReceiptImages.get(i).getImageData());
                }

            } catch (IOException e) {
            } finally {
                // The stream is closed in finally; IOExceptions from writing or closing are caught
                // without being reported.
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                    }
                }
            }

            // A file is mapped whenever it exists after the write attempt, even if writing threw
            // partway through.
            File receiptFile = new File(mMAActivity.getCacheDir(), fileName + ".jpeg");
            if (receiptFile.exists()) {
                mFileHashMap.put(fileName, new TypedFile("image/jpeg", receiptFile));
            }
        }
    }

    public void start() {

        if (mReceiptUploadSubscription != null) {
            mReceiptUploadSubscription.unsubscribe();
        }

        // The window id and user agent come from the owning activity.
        mReceiptUploadSubscription = MaBaasApiUtil.execUploadReceipt(mFileHashMap, mMAActivity.getWindowId(), mMAActivity.getUserAgent(),
                new Observer<MaBaasApiUploadReceiptResult>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d(getClass().getName() + "onCompleted");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtil.d(getClass().getName() + "onError: " + throwable.getMessage());
                        // Transport errors go through the shared API failure check, and then the
                        // listener gets a null message and code. OCRCameraActivity turns that into
                        // the generic failure text.
                        MaBaasApiUtil.checkApiFailure(null, mMAActivity, null);
                        if (mReceiptUploadFinishListener != null) {
                            mReceiptUploadFinishListener.onReceiptUploadFailed(null, null);
                        }
                    }

                    @Override
                    public void onNext(MaBaasApiUploadReceiptResult maBaasApiUploadReceiptResult) {
                        LogUtil.d(getClass().getName() + "onNext");

                        // A null result, or any stat other than ok, is a failure. The server's
                        // errorMsg and errorCode are passed on when a result exists.
                        if (maBaasApiUploadReceiptResult == null || !"ok".equals(maBaasApiUploadReceiptResult.stat)) {
                            if (mReceiptUploadFinishListener != null) {
                                if (maBaasApiUploadReceiptResult == null) {
                                    mReceiptUploadFinishListener.onReceiptUploadFailed(null, null);
                                } else {
                                    mReceiptUploadFinishListener.onReceiptUploadFailed(maBaasApiUploadReceiptResult.errorMsg, maBaasApiUploadReceiptResult.errorCode);
                                }
                            }
                            return;
                        }

                        // Even when stat is ok, only a rewardResult of SUCCESS counts as finished;
                        // any other value reports failure with the result's error fields.
                        if ("SUCCESS".equals(maBaasApiUploadReceiptResult.rewardResult)) {
                            if (mReceiptUploadFinishListener != null) {
                                mReceiptUploadFinishListener.onReceiptUploadFinished();
                            }
                        } else {
                            if (mReceiptUploadFinishListener != null) {
                                mReceiptUploadFinishListener.onReceiptUploadFailed(maBaasApiUploadReceiptResult.errorMsg, maBaasApiUploadReceiptResult.errorCode);
                            }
                        }
                    }
                }, new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError retrofitError) {
                        // Logs the Retrofit error and returns it unchanged.
                        LogUtil.d(getClass().getName() + "handleError: " + retrofitError.getMessage());
                        return retrofitError;
                    }
                }
        );
    }

    public void cancel() {
        if (mReceiptUploadSubscription != null) {
            mReceiptUploadSubscription.unsubscribe();
        }
    }


    /**
     * Failure gets null for both message and code on transport errors and null results.
     */
    interface ReceiptUploadFinishListener {
        void onReceiptUploadFinished();

        void onReceiptUploadFailed(String apiErrorMsg, String apiErrorCode);
    }
}

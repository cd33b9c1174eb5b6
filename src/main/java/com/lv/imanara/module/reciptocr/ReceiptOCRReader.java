/*
 * Starts OCRCameraActivity for a result under its own request code. When results come back, it
 * acts only on that code and just logs the result code.
 */
package com.lv.imanara.module.reciptocr;

import android.content.Intent;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAOnActivityResultCallback;
import com.lv.imanara.core.base.util.LogUtil;

/**
 * レシート読み取り (OCRCameraActivity を開く)
 * 撮影・送信・終了は OCRCameraActivity が行うので、結果は自分のリクエストコードをログに残すだけ
 */
public class ReceiptOCRReader implements MAOnActivityResultCallback {

    /**
     * Tells this reader's result apart from the others delivered through the shared callback.
     */
    private static final int REQUEST_CODE_READ_RECEIPT = 5101;

    public ReceiptOCRReader() {
    }

    public static void readReceipt(MAActivity activity) {
        activity.startActivityForResult(new Intent(activity, OCRCameraActivity.class), REQUEST_CODE_READ_RECEIPT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, MAActivity activity) {
        if (requestCode != REQUEST_CODE_READ_RECEIPT) {
            // Results for any other request code are ignored.
            return;
        }
        // The returned data intent is not read.
        LogUtil.d("ReceiptOCRReader onActivityResult resultCode:" + resultCode);
    }
}

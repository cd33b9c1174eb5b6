/*
 * Starts code-scanning screens and handles their results as an activity-result callback. Plain
 * codes and check-in QR codes open the scan screen for a result under separate request codes, and
 * point-registration QR reading opens its own screen with no result. onActivityResult ignores
 * other request codes and cancelled scans. It then hands check-in scans, even unread ones, to a
 * new check-in executor. For plain scans it opens an http or https code in the in-app browser and
 * shows any other value in a dialog.
 */
package com.lv.imanara.module.codereader;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAOnActivityResultCallback;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.module.stamp.ExplicitCheckInExecutor;

import java.util.HashMap;

/**
 * バーコード / QRコードの読み取り
 * QRコードはポイント登録の読み取り画面 (QRCodeReaderActivity) を開く。バーコードとチェックイン用QRコードは
 * 読み取り画面 (CodeScanActivity) を開き、結果を自分のリクエストコードの時だけ処理する
 */
public class CodeReader implements MAOnActivityResultCallback {

    /**
     * These codes keep this callback's results apart from other results sent to the same activity.
     */
    private static final int REQUEST_CODE_BARCODE = 5001;
    private static final int REQUEST_CODE_QRCODE_FOR_CHECK_IN = 5003;

    public CodeReader() {
    }

    public static void readBarcode(MAActivity activity) {
        start(activity, false, REQUEST_CODE_BARCODE);
    }

    public static void readQRCode(MAActivity activity) {
        // Started without a result, so this callback never sees it.
        activity.startActivity(new Intent(activity, QRCodeReaderActivity.class));
    }

    public static void readQRCodeForCheckIn(MAActivity activity) {
        start(activity, true, REQUEST_CODE_QRCODE_FOR_CHECK_IN);
    }

    private static void start(MAActivity activity, boolean qrOnly, int requestCode) {
        Intent intent = new Intent(activity, CodeScanActivity.class);
        // The flag limits the scanner to QR codes; plain barcode reading accepts all formats.
        intent.putExtra(CodeScanActivity.EXTRA_QR_ONLY, qrOnly);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, MAActivity activity) {
        // Returns early for request codes it does not own, so other callbacks on the same activity
        // can handle them.
        if (requestCode != REQUEST_CODE_BARCODE && requestCode != REQUEST_CODE_QRCODE_FOR_CHECK_IN) {
            return;
        }
        // 読み取らずに戻った場合は何もしない
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A missing result intent yields a null code rather than an exception.
        String code = data == null ? null : data.getStringExtra(CodeScanActivity.EXTRA_CODE);
        LogUtil.d("CodeReader onActivityResult requestCode:" + requestCode + " code:" + code);

        if (requestCode == REQUEST_CODE_QRCODE_FOR_CHECK_IN) {
            // 読めなかった場合は null のまま渡す (チェックイン側で失敗表示)
            activity.mExplicitCheckInExecutor = new ExplicitCheckInExecutor(activity);
            // The executor is stored on the activity before it starts, replacing any earlier one.
            activity.mExplicitCheckInExecutor.startCheckInWithQRCode(code);
            return;
        }
        // A plain scan with no value ends silently, with no dialog.
        if (code == null) {
            return;
        }
        if (code.startsWith("http://") || code.startsWith("https://")) {
            // URL なら内部ブラウザで開く
            HashMap<String, String> params = new HashMap<>();
            params.put(Logic.PARAM_KEY_OUTSIDE_URL, code);
            // Browse type "int" opens the code in the in-app browser, unlike the "ext" used for
            // the terms page.
            params.put(Logic.PARAM_KEY_BROWSE_TYPE, "int");
            new Logic(activity).transWebContents(params);
        } else {
            // Any other value is shown as raw text in a dialog whose OK button only dismisses it.
            new AlertDialog.Builder(activity)
                    .setMessage(code)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}

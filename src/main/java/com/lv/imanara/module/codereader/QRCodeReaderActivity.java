/*
 * Scans QR codes with the back camera, sends each one of the right length together with the
 * member's manage code as a point-registration request, and reports the outcome in an OK dialog. A
 * Play Services barcode detector limited to QR format feeds a tracker factory whose callback
 * passes each decoded value to qrDetectedProcess, which moves the work onto the handler's thread.
 * Two flags gate reading: enableReading turns false on the first accepted detection and turns true
 * again only when the user taps OK on the following dialog, while isProcessing mirrors the
 * progress dialog. The preview starts in onResume, stops in onPause and is released in onDestroy.
 */
package com.lv.imanara.module.codereader;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAToast;
import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.dortalor.R;
import com.talvilio.saintmarccafe.api.RegistPointInteract;
import com.talvilio.saintmarccafe.api.RegistPointResponse;
import com.talvilio.saintmarccafe.util.STMarcCafeDlgUtil;
import com.talvilio.saintmarccafe.util.STMarcCafeManager;

import java.io.IOException;

/**
 * QRコードリーダー
 */
public final class QRCodeReaderActivity extends MAActivity {

    private static final int RC_HANDLE_GMS = 9001;
    private static final String SCREEN_NAME = "QRコードリーダ";
    /**
     * Exact length a scanned value must have: a 52-character value goes on to the request, while a
     * 51- or 53-character one gets the qr_not_saintmarc_code dialog instead.
     */
    private static final int QR_CODE_LENGTH = 52;
    private static final String TAG = "QR-reader";

    /**
     * Set to null if the preview fails to start, after which startCameraSource skips starting it
     * on every later resume.
     */
    private CameraSource mCameraSource;

    private CameraSourcePreview mPreview;
    private GraphicOverlay<BarcodeGraphic> mGraphicOverlay;
    private Handler handler;
    /**
     * True from the start of processQR until the request's result or error arrives, or until a
     * value is rejected for its length; detections in that span are dropped.
     */
    private boolean isProcessing = false;
    /**
     * Cleared as soon as a value is accepted and set back only by the OK listener of the dialog
     * that follows, so one scan leads to at most one request.
     */
    private boolean enableReading = true;

    /**
     * Created on first use in updateProcessStat and reused afterwards.
     */
    private ProgressDialog dialog;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_qrcode_reader);
        setUpButtonDestinationToTop(false);
        setToolbarTitleTextColor();
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.qr_reader_title);
        setSupportActionBar(toolbar);

        mPreview = findViewById(R.id.preview);
        mGraphicOverlay = findViewById(R.id.graphicOverlay);
        // A Handler built without a looper binds to the thread running this method, and processQR
        // is posted to it.
        handler = new Handler();

        BarcodeDetector barcodeDetector =
                new BarcodeDetector.Builder(getApplicationContext())
                        .setBarcodeFormats(Barcode.QR_CODE)
                        .build();
        BarcodeTrackerFactory barcodeFactory = new BarcodeTrackerFactory(mGraphicOverlay, barcodeValue -> {
            Log.e("detect qr", barcodeValue);
            if (!enableReading) {
                return;
            }
            // Detection callbacks keep arriving while the camera runs, so both flags are checked
            // before anything is dispatched.
            if (isProcessing) return;
            qrDetectedProcess(barcodeValue);
        });
        // The MultiProcessor asks the factory for a tracker for each barcode it sees, so several
        // codes in view can each reach the callback.
        barcodeDetector.setProcessor(
                new MultiProcessor.Builder<>(barcodeFactory).build());

        if (!barcodeDetector.isOperational()) {
            // Note: The first time that an app using the barcode or face API is installed on a
            // device, GMS will download a native libraries to the device in order to do detection.
            // Usually this completes before the app is run for the first time.  But if that
            // download has not yet completed, then the above call will not detect any barcodes
            // and/or faces.
            //
            // isOperational() can be used to check if the required native libraries are currently
            // available.  The detectors will automatically become operational once the library
            // downloads complete on device.
            Log.w(TAG, "Detector dependencies are not yet available.");

            // Check for low storage.  If there is low storage, the native library will not be
            // downloaded, so detection will not become operational.
            IntentFilter lowStorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // With a null receiver, registerReceiver registers nothing and only returns the
            // current sticky broadcast, so a non-null result means the storage-low state is in
            // effect.
            boolean hasLowStorage = registerReceiver(null, lowStorageFilter) != null;

            if (hasLowStorage) {
                MAToast.makeText(this, "Low Storage", MAToast.LENGTH_LONG).show();
            }
        }

        // The detector receives the frames from this source, which uses the back camera at a
        // requested 15 frames per second with autofocus.
        mCameraSource = new CameraSource.Builder(getApplicationContext(), barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedFps(15.0f)
                .setAutoFocusEnabled(true)
                .build();

        Button inquiryButton = (Button) findViewById(R.id.qr_inquire_button);
        // Works independently of scanning and does not touch either flag.
        inquiryButton.setOnClickListener(v -> {
            GoogleAnalyticsUtil.send(QRCodeReaderActivity.this, "TAPPED_QR_INQUIRY_BUTTON");
            STMarcCafeManager.getInstance().showInquiryWeb(QRCodeReaderActivity.this);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause stops the preview, so it is started again on each resume.
        startCameraSource();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPreview != null) {
            mPreview.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPreview != null) {
            mPreview.release();
        }
    }

    /**
     * Starts or restarts the camera source, if it exists.
     */
    private void startCameraSource() throws SecurityException {

        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().
                isGooglePlayServicesAvailable(getApplicationContext());
        // The error dialog is shown, but the method still goes on to try starting the preview.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg = GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);
            dlg.show();
        }

        if (mCameraSource != null) {
            try {
                mPreview.start(mCameraSource, mGraphicOverlay);
            } catch (IOException e) {
                // The camera is released and the field is cleared so that later calls do not reuse
                // a source that failed.
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    private void qrDetectedProcess(String qrCode) {
        // 連続して次のQRコードを読み取らないようにするためここで制御
        enableReading = false;
        // Reading is disabled first, in the detection callback, so that frames arriving before the
        // posted task runs are already ignored.
        handler.post(() -> processQR(qrCode));
    }

    private void processQR(String qrCode) {
        // Shows the progress dialog and marks processing before the length check, which undoes
        // both on failure.
        updateProcessStat(true);
        // QRコードの長さが正しいかチェック
        if (!isValidCodeFormat(qrCode)) {
            updateProcessStat(false);
            GoogleAnalyticsUtil.send(getApplicationContext(), "READ_DIFFERENT_QR");
            // Reading resumes only once the user dismisses this dialog with OK.
            DialogInterface.OnClickListener listener = (dialog, which) -> enableReading = true;
            DialogUtil.showOKDialog(QRCodeReaderActivity.this, getString(R.string.qr_not_saintmarc_code), listener);
            return;
        }

        // ここでポイント交換リクエストAPIを読んで結果を受け取る
        String manageCode = MemberAttributeManager.getValue("attribute_manage_code");
        // The request's result is delivered to onRegistPointSuccess and any error to
        // onRegistPointFail; both hide the progress dialog and end with an OK dialog that
        // re-enables reading.
        RegistPointInteract.instance().process(getUserAgent(), getWindowId(), manageCode, qrCode)
                .subscribe(this::onRegistPointSuccess, this::onRegistPointFail);
    }

    private boolean isValidCodeFormat(String qrCode) {
        return qrCode.length() == QR_CODE_LENGTH;
    }

    private void onRegistPointSuccess(RegistPointResponse response) {
        updateProcessStat(false);
        // ダイアログを閉じたら読み取りを再開する
        DialogInterface.OnClickListener listener = (dialog, which) -> enableReading = true;
        // On success the install ID from the response is stored and the success message is shown;
        // any other response falls through to the error code switch.
        if (response.isSuccess()) {
            GoogleAnalyticsUtil.send(getApplicationContext(), "READ_QR_SUCCESS");
            PreferencesManager.setInstallId(response.getInstallId());
            DialogUtil.showOKDialog(this, getString(R.string.qr_exchange_success), listener);
            return;
        }
        // Error code 500 shows the out-of-date message, 501 the not-found message and 502 the
        // duplicate message, and any other code shows the generic exchange error; each case also
        // sends its own analytics event.
        switch (response.errorCode) {
            case 500:
                GoogleAnalyticsUtil.send(getApplicationContext(), "READ_QR_FAIL_OUT_OF_DATE");
                DialogUtil.showOKDialog(this, getString(R.string.qr_exchange_out_of_date), listener);
                break;
            case 501:
                GoogleAnalyticsUtil.send(getApplicationContext(), "READ_QR_FAIL_NOT_FOUND");
                DialogUtil.showOKDialog(this, getString(R.string.qr_exchange_not_found), listener);
                break;
            case 502:
                GoogleAnalyticsUtil.send(getApplicationContext(), "READ_QR_FAIL_DUPLEX");
                DialogUtil.showOKDialog(this, getString(R.string.qr_exchange_duplicate), listener);
                break;
            default:
                GoogleAnalyticsUtil.send(getApplicationContext(), "READ_QR_FAIL_OTHER");
                DialogUtil.showOKDialog(this, getString(R.string.qr_exchange_error), listener);
                break;
        }
    }

    /**
     * A failed request shows the same generic exchange error text as an unknown error code, but
     * sends no analytics event.
     */
    private void onRegistPointFail(Throwable t) {
        updateProcessStat(false);
        // ダイアログを閉じたら読み取りを再開する
        DialogInterface.OnClickListener listener = (dialog, which) -> enableReading = true;
        // getLocalizedMessage() may be null, so it is passed to Log.e through String.valueOf.
        Log.e("fail", String.valueOf(t.getLocalizedMessage()));
        DialogUtil.showOKDialog(this, getString(R.string.qr_exchange_error), listener);
    }

    /**
     * Keeps isProcessing and the progress dialog in step: true shows the dialog and blocks new
     * detections, false hides it, and the dialog is created only on the first call.
     */
    private void updateProcessStat(boolean value) {
        if (dialog == null) {
            dialog = STMarcCafeDlgUtil.createProgress(this);
        }

        isProcessing = value;
        if (value)
            dialog.show();
        else
            dialog.dismiss();
    }
}

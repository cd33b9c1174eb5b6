/*
 * Opens the back camera and feeds frames to a barcode detector, limited to QR codes when the
 * intent asks for that. Each detection is sent to the UI thread, and the first value finishes the
 * screen with RESULT_OK and the code as an extra. The camera starts in onResume, stops in onPause
 * and is released in onDestroy through the preview view. If it fails to start, it is released and
 * dropped.
 */
package com.lv.imanara.module.codereader;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.lv.imanara.core.base.util.LogUtil;
import com.dortalor.R;

import java.io.IOException;

/**
 * CodeReader から開くコード読み取り画面。最初に読めた値を EXTRA_CODE に入れて RESULT_OK で閉じる
 * (読み取り前に戻ると RESULT_CANCELED)
 */
public class CodeScanActivity extends AppCompatActivity {

    public static final String EXTRA_QR_ONLY = "QR_ONLY";
    public static final String EXTRA_CODE = "CODE";

    private CameraSource mCameraSource;
    private CameraSourcePreview mPreview;
    private GraphicOverlay<BarcodeGraphic> mGraphicOverlay;
    /**
     * Set on the first detection, so later detections already queued for the UI thread do nothing.
     */
    private boolean mDetected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modules_activity_code_scan);
        mPreview = findViewById(R.id.modules_code_scan_preview);
        mGraphicOverlay = findViewById(R.id.modules_code_scan_overlay);

        // Barcode.QR_CODE limits detection to QR codes; otherwise every format the detector
        // supports is accepted.
        int formats = getIntent().getBooleanExtra(EXTRA_QR_ONLY, false) ? Barcode.QR_CODE : Barcode.ALL_FORMATS;
        BarcodeDetector detector = new BarcodeDetector.Builder(getApplicationContext())
                .setBarcodeFormats(formats)
                .build();
        detector.setProcessor(new MultiProcessor.Builder<>(
                new BarcodeTrackerFactory(mGraphicOverlay, value -> runOnUiThread(() -> onDetected(value)))).build());
        // Requests the back camera at 15 fps with autofocus; the detector processes every frame
        // the source delivers.
        mCameraSource = new CameraSource.Builder(getApplicationContext(), detector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedFps(15.0f)
                .setAutoFocusEnabled(true)
                .build();
    }

    void onDetected(String value) {
        // Several codes can be detected before finish takes effect; only the first one becomes the
        // result.
        if (mDetected) {
            return;
        }
        mDetected = true;
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_CODE, value));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Starts again on each resume. The preview waits for its surface if it is not ready
            // yet.
            mPreview.start(mCameraSource, mGraphicOverlay);
        } catch (IOException | SecurityException e) {
            LogUtil.e("CodeScanActivity camera start failed: " + e);
            // After a failure the field becomes null, so later resumes pass null and only stop the
            // preview, and scanning stays off until the activity is recreated.
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops but keeps the camera, so the next onResume can start it again.
        mPreview.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera through the preview, which also clears the preview's reference to
        // it.
        mPreview.release();
    }
}

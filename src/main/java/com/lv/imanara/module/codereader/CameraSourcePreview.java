/*
 * Hosts a SurfaceView and starts a CameraSource on it only after both a start request and a ready
 * surface exist, whichever comes last. It then sizes the graphic overlay to the preview, swapping
 * width and height in portrait, and clears the overlay. stop halts the camera but keeps it for a
 * later start, while release frees it and forgets it. Layout stretches every child over the whole
 * view.
 */
package com.lv.imanara.module.codereader;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

/**
 * CameraSource のプレビューを表示する。Surface ができてから CameraSource を開始し、
 * プレビューの大きさを GraphicOverlay に伝える
 */
public class CameraSourcePreview extends ViewGroup {

    private final SurfaceView mSurfaceView;
    /**
     * Set by start and cleared once the camera has started or failed to start from the surface
     * callback. It lets surfaceCreated finish a start that came too early.
     */
    private boolean mStartRequested;
    /**
     * Tracks the surface lifecycle; the camera cannot start until this is true.
     */
    private boolean mSurfaceAvailable;
    private CameraSource mCameraSource;
    private GraphicOverlay<?> mOverlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // If start was requested before the surface existed, the camera starts here.
                mSurfaceAvailable = true;
                try {
                    startIfReady();
                } catch (IOException | SecurityException e) {
                    // Exceptions cannot leave this callback, so a failure only drops the pending
                    // request. The camera stays off until start is called again.
                    mStartRequested = false;
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceAvailable = false;
            }
        });
        addView(mSurfaceView);
    }

    public void start(CameraSource cameraSource, GraphicOverlay<?> overlay) throws IOException, SecurityException {
        mOverlay = overlay;
        // A null source stops the current camera before the field is replaced, so it doesn't keep
        // running unseen.
        if (cameraSource == null) {
            stop();
        }
        mCameraSource = cameraSource;
        if (mCameraSource != null) {
            mStartRequested = true;
            startIfReady();
        }
    }

    public void stop() {
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    public void release() {
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    private void startIfReady() throws IOException, SecurityException {
        // The camera starts only when both flags are set. For example, when start comes first,
        // only mStartRequested is true, and the camera starts later in surfaceCreated.
        if (mStartRequested && mSurfaceAvailable) {
            mCameraSource.start(mSurfaceView.getHolder());
            if (mOverlay != null) {
                Size size = mCameraSource.getPreviewSize();
                if (size != null) {
                    // 縦画面ではプレビューの縦横が入れ替わる
                    boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                    // The camera reports landscape dimensions. In portrait, a 1280x720 preview is
                    // passed as width 720 and height 1280.
                    mOverlay.setCameraInfo(portrait ? size.getHeight() : size.getWidth(),
                            portrait ? size.getWidth() : size.getHeight());
                }
                // Cleared after each start so that boxes from an earlier session are not drawn
                // over the new preview.
                mOverlay.clear();
            }
            // Reset only after a successful start, so a later surfaceCreated does not start the
            // camera a second time.
            mStartRequested = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child, the surface and anything added in XML, fills the whole view, whatever
            // its own measured size.
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }
}

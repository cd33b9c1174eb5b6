/*
 * Receipt camera preview. It opens the camera through the shared CameraUtil once its surface
 * texture exists, releases it when the texture is destroyed, and sizes itself from the preview
 * size that CameraUtil reports.
 */
package com.lv.imanara.module.reciptocr;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * レシート撮影のカメラプレビュー
 * 表示できるようになったらカメラを開いてプレビューを始め、表示が終わったらカメラを解放する
 * (Context は Activity であること: CameraUtil が画面の向きを読む)
 */
public class CameraView extends TextureView implements TextureView.SurfaceTextureListener {

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (CameraUtil.getInstance().initCamera(surface, true, getContext())) {
            // A relayout after a successful open lets onMeasure apply the preview size; if the
            // open fails, the view keeps its current measurement.
            requestLayout();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        CameraUtil.getInstance().releaseCamera();
        // Returning true lets TextureView release the surface texture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * プレビューの縦横比に合わせる (プレビューは90度回して表示するので縦横を入れ替える)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Camera.Size size = CameraUtil.getInstance().getPreviewSize();
        int width = getMeasuredWidth();
        // Keeps the default measurement while no preview size is known or the view has no width
        // yet.
        if (size == null || size.width == 0 || width == 0) {
            return;
        }
        // Example: width 1080 with a 1920x1080 preview gives a height of 1080*1920/1080 = 1920.
        // The multiplication comes first, so integer division loses little.
        setMeasuredDimension(width, width * size.width / size.height);
    }
}

/*
 * A View that draws a set of overlay graphics on top of a camera preview. Callers add, remove or
 * clear Graphic objects and set the preview size. Each change takes mLock and then requests a
 * redraw, and onDraw walks the set under the same lock, so a draw never runs in the middle of an
 * add, remove or clear. Each Graphic holds its overlay and converts preview-image coordinates to
 * view coordinates through scaleX and scaleY, using the last size given to setCameraInfo.
 */
package com.lv.imanara.module.codereader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * カメラプレビューの上に検出結果 (Graphic) を重ねて描く View
 * プレビューの大きさから View の大きさへの拡大率を持つ
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {

    private final Object mLock = new Object();
    /**
     * A HashSet, so adding the same graphic twice keeps one copy, and the order graphics are drawn
     * in is not defined.
     */
    private final Set<T> mGraphics = new HashSet<>();
    private int mPreviewWidth;
    private int mPreviewHeight;

    /**
     * 重ねて描く1件分。座標はプレビュー画像の座標で、scaleX/scaleY で View の座標にする
     */
    public abstract static class Graphic {
        private final GraphicOverlay<?> mOverlay;

        public Graphic(GraphicOverlay<?> overlay) {
            mOverlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public float scaleX(float x) {
            // Scales by view width over preview width: with a 640-wide preview and a 1080-wide
            // view, x=100 becomes 100*1080/640 = 168.75. Until setCameraInfo gives a width, the
            // width is 0 and coordinates pass through unchanged instead of dividing by zero.
            return mOverlay.mPreviewWidth == 0 ? x : x * mOverlay.getWidth() / mOverlay.mPreviewWidth;
        }

        public float scaleY(float y) {
            return mOverlay.mPreviewHeight == 0 ? y : y * mOverlay.getHeight() / mOverlay.mPreviewHeight;
        }

        public void postInvalidate() {
            mOverlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void add(T graphic) {
        synchronized (mLock) {
            mGraphics.add(graphic);
        }
        // postInvalidate rather than invalidate, so add, remove, clear and setCameraInfo may be
        // called from a thread other than the UI thread.
        postInvalidate();
    }

    public void remove(T graphic) {
        synchronized (mLock) {
            mGraphics.remove(graphic);
        }
        postInvalidate();
    }

    public void clear() {
        synchronized (mLock) {
            mGraphics.clear();
        }
        postInvalidate();
    }

    /**
     * プレビュー画像の大きさ (縦横は画面の向きに合わせたもの)
     */
    public void setCameraInfo(int previewWidth, int previewHeight) {
        synchronized (mLock) {
            mPreviewWidth = previewWidth;
            mPreviewHeight = previewHeight;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (mLock) {
            for (Graphic graphic : mGraphics) {
                graphic.draw(canvas);
            }
        }
    }
}

/*
 * Draws a green 4-pixel rectangle around the latest detected code on the graphic overlay. The code
 * is swapped in from the detector side and the overlay is asked to redraw. Drawing scales the box
 * from camera coordinates to view coordinates.
 */
package com.lv.imanara.module.codereader;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * 検出したコードの位置を枠で示す
 */
public class BarcodeGraphic extends GraphicOverlay.Graphic {

    private final Paint mRectPaint;
    /**
     * Volatile because updateItem writes it off the UI thread while draw reads it during
     * rendering.
     */
    private volatile Barcode mBarcode;

    BarcodeGraphic(GraphicOverlay<?> overlay) {
        super(overlay);
        mRectPaint = new Paint();
        mRectPaint.setColor(Color.GREEN);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(4.0f);
    }

    void updateItem(Barcode barcode) {
        mBarcode = barcode;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // A local copy means the null check and the drawing both use the same object, even if
        // updateItem replaces it in between.
        Barcode barcode = mBarcode;
        if (barcode == null || barcode.getBoundingBox() == null) {
            return;
        }
        RectF rect = new RectF(barcode.getBoundingBox());
        // scaleX and scaleY map each edge from preview-frame coordinates to overlay pixels, so the
        // box lines up with the visible image.
        rect.left = scaleX(rect.left);
        rect.top = scaleY(rect.top);
        rect.right = scaleX(rect.right);
        rect.bottom = scaleY(rect.bottom);
        canvas.drawRect(rect, mRectPaint);
    }
}

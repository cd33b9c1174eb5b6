/*
 * Draws the normal image content clipped to a circle centred in the view, with the diameter set by
 * the shorter side.
 */
package com.lv.imanara.core.model.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 画像を円形に切り抜いて表示する ImageView
 */
public class RoundImageView extends AppCompatImageView {

    /**
     * Reused across draws so onDraw allocates no Path; it is reset each time before use.
     */
    private final Path clipPath = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        clipPath.reset();
        // Example: a 200x100 view gets radius 50 centred at (100, 50).
        clipPath.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        // The save and restore keep the clip from affecting any drawing after this view's content.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}

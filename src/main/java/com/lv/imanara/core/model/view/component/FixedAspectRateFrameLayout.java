/*
 * Keeps a FrameLayout at a fixed width-to-height ratio. The ratio comes from the XML attribute
 * (default 1.0) or from setAspectRate. onMeasure then turns whichever dimension the parent left
 * open into an EXACTLY spec derived from the one the parent fixed.
 */
package com.lv.imanara.core.model.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dortalor.R;

/**
 * 縦横比が常に固定になる
 * FrameLayoutのViewGroup
 */
public class FixedAspectRateFrameLayout extends FrameLayout {
    // 比率
    private float mAspectRate;
    // コンストラクタ
    public FixedAspectRateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 below is the first attribute of the FixedAspectRateFrameLayout styleable. When
        // the XML omits it, the ratio falls back to 1.0, giving a square.
        TypedArray   a = context.obtainStyledAttributes(attrs, R.styleable.FixedAspectRateFrameLayout);

        // アトリビュートからデフォルトの幅、高さの比率を取得
        mAspectRate = a.getFloat(0, 1.f);

        // The TypedArray must be recycled once read; the ratio has already been copied into the
        // field.
        a.recycle();
    }

    // 幅と高さの比率を設定する
    public void setAspectRate(float aspectRate) {
        // Takes effect on the next measure pass; no requestLayout is issued here.
        mAspectRate = aspectRate;
    }

    // 比率に合わせてサイズを決める
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode    = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode    = View.MeasureSpec.getMode(heightMeasureSpec);

        // Example with ratio 1.5: an exact width of 300 gives height (int)(300 / 1.5) = 200. The
        // else-if mirrors this: an exact height of 200 gives width (int)(200 * 1.5) = 300. When
        // both or neither dimension is exact, the ratio is ignored. The casts truncate fractions.
        if ((widthMode == View.MeasureSpec.EXACTLY) && (heightMode != View.MeasureSpec.EXACTLY)) {
            // 横の長さが固定で、縦の長さが固定でない場合は、縦の長さを決める
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(widthMeasureSpec) / mAspectRate), View.MeasureSpec.EXACTLY));

        } else if ((widthMode != View.MeasureSpec.EXACTLY) && (heightMode == View.MeasureSpec.EXACTLY)) {
            // 縦の長さが固定で、横の長さが固定でない場合は、横の長さを決める
            super.onMeasure( View.MeasureSpec.makeMeasureSpec((int)(View.MeasureSpec.getSize(heightMeasureSpec) * mAspectRate), View.MeasureSpec.EXACTLY), heightMeasureSpec);

        } else {
            // それ以外の場合は、指定された数値に合わせる
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

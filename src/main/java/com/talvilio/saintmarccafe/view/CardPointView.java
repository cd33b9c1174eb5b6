/*
 * A FrameLayout that fills itself from the card point layout resource: each of its three
 * constructors passes its arguments to the matching FrameLayout constructor and then inflates that
 * layout.
 */
package com.talvilio.saintmarccafe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.talvilio.saintmarccafe.R;

public class CardPointView extends FrameLayout {

    public CardPointView(Context context) {
        super(context);
        initLayout(context);
    }

    public CardPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public CardPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    /**
     * Passing this view as the parent attaches the inflated views directly as its children, so no
     * extra wrapper has to be added by hand.
     */
    private void initLayout(final Context context){
        // インフレータを取得する
        LayoutInflater inflater = LayoutInflater.from(context);
        // xmlファイルをセットする
        inflater.inflate(R.layout.stmarccafe_view_card_point, this);
    }

    public void setPoint(Number point){

    }
}

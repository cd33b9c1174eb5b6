/*
 * Wraps either a Snackbar or a Toast, with exactly one of them non-null, chosen by makeText from
 * what the caller supplies; show displays whichever is held.
 */
package com.lv.imanara.core.base.logic;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.dortalor.R;

/**
 * Toast機能のサポート、Snackbar機能のサポートを行うクラスです。
 */
public class MAToast {
    /**
     * Only LENGTH_SHORT is tested for; every other duration, this one included, maps to the long
     * variant.
     */
    public static final int LENGTH_LONG = 2;
    public static final int LENGTH_SHORT = 1;

    private Snackbar mSnackbar;

    private Toast mToast;

    /**
     * Private constructors keep creation inside makeText, so each instance holds exactly one of
     * the two widgets.
     */
    private MAToast(Snackbar sb) {
        mSnackbar = sb;
        mToast = null;
    }

    private MAToast(Toast t) {
        mSnackbar = null;
        mToast = t;
    }

    /**
     * MAActivityの場合にはスナックバーのレイアウトを使い、それ以外ではToastを使います。
     */
    public static MAToast makeText(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration, null);
    }

    /**
     * MAActivity以外でスナックバーコマンド系を使いたい場合に利用するメソッドです。
     * その場合にはレイアウトを指定する必要があるのでアクティビティを渡すのではなく、Viewを渡します。
     * なおコンテキストが必要なのでお渡ししてください
     */
    public static MAToast makeText(Context context, CharSequence text, int duration, View view) {

        // An explicit view wins over the context, so a null context is accepted on this path.
        if (view != null) {
            if (LENGTH_SHORT == duration) {
                return new MAToast(Snackbar.make(view, text, Snackbar.LENGTH_SHORT));
            } else {
                return new MAToast(Snackbar.make(view, text, Snackbar.LENGTH_LONG));
            }
        }

        if (context == null) {
            // Thrown only when no view was given.
            throw new RuntimeException();
        }

        if (context instanceof MAActivity) {
            MAActivity ma = (MAActivity)context;

            // An MAActivity without a snackbar parent falls through to a plain Toast.
            if (ma.getSnackBarParent() != null) {
                if (LENGTH_SHORT == duration) {
                    return new MAToast(Snackbar.make(ma.getSnackBarParent(), text, Snackbar.LENGTH_SHORT));
                } else {
                    return new MAToast(Snackbar.make(ma.getSnackBarParent(), text, Snackbar.LENGTH_LONG));
                }
            }
        }

        // For example, duration 1 gives a short Toast, while 2, 0 or any other value gives a long
        // one.
        if (LENGTH_SHORT == duration) {
            return new MAToast(Toast.makeText(context, text, Toast.LENGTH_SHORT));
        } else {
            return new MAToast(Toast.makeText(context, text, Toast.LENGTH_LONG));
        }
    }

    /**
     * スナックバーの文字列を複数行にします
     * Toastの場合はそのまま返します
     */
    public MAToast toMultipleLineSnackbar() {
        if (mSnackbar != null) {
            Snackbar snack = mSnackbar;
            View snackView = snack.getView();
            TextView textView = snackView.findViewById(R.id.snackbar_text);
            // Lifts the line cap and drops the ellipsis so long text wraps over as many lines as
            // needed; returning this allows chaining into show.
            textView.setMaxLines(Integer.MAX_VALUE);
            textView.setEllipsize(null);
        }

        return this;
    }

    /**
     * ToastやSnackbarを表示する
     */
    public void show() {
        if (mSnackbar != null) {
            mSnackbar.show();
        } else if (mToast != null) {
            mToast.show();
        }
   }
}

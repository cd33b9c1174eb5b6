/*
 * Wraps a horizontal, non-cancelable ProgressDialog whose bar starts at 0 and advances a fixed
 * step on each proceed call. show and hide pass through to the dialog. For example, max 10 with
 * increment 2 reaches the end after five proceed calls.
 */
package com.lv.imanara.core.model.view.component;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * ダイアログを生成し表示するための簡易モジュール。
 */
public class LVProgressDialog {

    private ProgressDialog mProgressDialog;

    /**
     * Step added by each proceed call.
     */
    private int mProceedValue; // proceedごとに進める量

    public LVProgressDialog(Activity activity, String title, String subMessage, int max, int increment) {

        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setTitle(title); // タイトル
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        mProgressDialog.setMax(max);
        // The primary bar starts at 0; the secondary bar is pushed 70 units.
        mProgressDialog.incrementProgressBy(0);
        mProgressDialog.incrementSecondaryProgressBy(70);

        mProgressDialog.setCancelable(false); // ダイアログのBackボタンを無効にする設定

        if(subMessage != null) {

            mProgressDialog.setMessage(subMessage);
        }

        mProceedValue = increment;
    }

    public void show() {

        if (mProgressDialog != null) {

            mProgressDialog.show();
        }
    }

    public void hide() {

        if (mProgressDialog != null) {

            // Dismisses rather than hides; a later show call displays the dialog again.
            mProgressDialog.dismiss();
        }
    }
    public void proceed() {
        if (mProgressDialog != null) {

            // ProgressBar clamps the value to max, so calls past the end leave the bar full.
            mProgressDialog.setProgress(mProgressDialog.getProgress() + mProceedValue);
        }
    }
}

/*
 * Exception for network and API failures that can wrap an API result and carry a Context.
 * getErrorMessage returns the result's error message when one exists and otherwise a fixed
 * Japanese notice.
 */
package com.lv.imanara.core.module.data;

import android.content.Context;

import com.lv.imanara.core.base.logic.network.result.BaseResult;

/**
 * 通信・API処理の例外
 */
public class LVException extends Exception {

    /** エラーメッセージが得られない場合の文言 */
    private static final String DEFAULT_ERROR_MESSAGE = "通信エラーが発生しました。しばらくしてから再度お試しください。";

    private BaseResult result;
    /**
     * Null unless setContext is called.
     */
    private Context context;

    /**
     * No result is held, so getErrorMessage returns the default text.
     */
    public LVException() {
        super();
    }

    public LVException(BaseResult result) {
        // result must not be null, because its error message is read before the field is stored.
        super(result.getError_msg());
        this.result = result;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 表示用のエラーメッセージ(APIのerror_msgがあればそれ)
     */
    public String getErrorMessage() {
        if (result != null && result.getError_msg() != null) {
            return result.getError_msg();
        }
        return DEFAULT_ERROR_MESSAGE;
    }
}

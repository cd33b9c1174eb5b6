/*
 * Launches the native introduction activity for a result under a fixed request code. The caller
 * can then pick its outcome out of onActivityResult.
 */
package com.lv.imanara.module.basic;

import android.content.Intent;

import com.lv.imanara.core.base.logic.MAActivity;

/**
 * ネイティブのイントロダクション (opening.showIntroduction = native)
 * 結果は OpeningActivity.onActivityResult (リクエストコード 1000) で受ける
 */
public final class NativeIntroductionUtil {

    private static final int REQUEST_CODE_INTRODUCTION = 1000;

    /**
     * Private constructor, so the class is used only through its static launcher.
     */
    private NativeIntroductionUtil() {
    }

    public static void startNativeIntroduction(MAActivity activity) {
        activity.startActivityForResult(new Intent(activity, NativeIntroductionActivity.class), REQUEST_CODE_INTRODUCTION);
    }
}

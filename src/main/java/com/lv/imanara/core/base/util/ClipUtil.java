/*
 * Builds a ClipDescription for clipboard data, optionally flagged as sensitive.
 */
package com.lv.imanara.core.base.util;

import android.content.ClipDescription;
import android.os.Build;
import android.os.PersistableBundle;

/**
 * クリップボードに渡す ClipDescription を作る
 */
public final class ClipUtil {

    private ClipUtil() {}

    /**
     * @param isSensitive true ならクリップボードのプレビューに内容を出さないよう印を付ける
     */
    public static ClipDescription createClipDescription(String label, String[] mimeTypes, boolean isSensitive) {
        ClipDescription description = new ClipDescription(label, mimeTypes);
        // setExtras exists only from API 24 (N), so older devices get the description without the
        // flag; non-sensitive clips never get extras.
        if (isSensitive && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            PersistableBundle extras = new PersistableBundle();
            // This key is the platform's ClipDescription.EXTRA_IS_SENSITIVE, which system
            // clipboard previews check.
            extras.putBoolean("android.content.extra.IS_SENSITIVE", true);
            description.setExtras(extras);
        }
        return description;
    }
}

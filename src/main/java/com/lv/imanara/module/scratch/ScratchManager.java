/*
 * Decides whether a URL is the scratch landing page by checking whether it starts with a URL kept
 * in string resources.
 */
package com.lv.imanara.module.scratch;

import android.content.Context;

import com.dortalor.R;

public class ScratchManager {

    /**
     * スクラッチスタンプランディングページかどうかを判定する
     */
    public static boolean isURLNeedsInstallID(String url, Context context) {

        if (url == null || url.equals("") || context == null) {
            return false;
        }

        String scratchLandingPageURL = context.getString(R.string.scratch_landing_page_url);
        // This is a prefix match, so any query string or subpath after the resource URL still
        // counts as the landing page.
        if (url.startsWith(scratchLandingPageURL)) {
            return true;
        }

        return false;
    }
}

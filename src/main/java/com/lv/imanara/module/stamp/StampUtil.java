/*
 * Static helpers for the stamp card and stamp rally screens. They turn counts and JST date strings
 * into display text from string resources, returning an empty string where there is nothing to
 * show, and one helper shows or hides a floating action button.
 */
package com.lv.imanara.module.stamp;

import android.content.Context;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.dortalor.R;

import org.joda.time.DateTime;

/**
 * スタンプカード / スタンプラリー画面の表示用文字列など
 */
public final class StampUtil {

    /**
     * The private constructor keeps the class static-only.
     */
    private StampUtil() {
    }

    public static void setFabVisibility(FloatingActionButton fab, boolean visible) {
        if (visible) {
            // show and hide let the button animate instead of changing its visibility at once.
            fab.show();
        } else {
            fab.hide();
        }
    }

    /** スタンプ数の表示 (例: "3個") */
    public static String toPointString(int count, Context context) {
        return context.getString(R.string.modules_stamp_point_format, count);
    }

    /** 達成回数の表示 (例: "スタンプカードを2回達成しています") 。0回なら空 */
    public static String toPresentationAlreadyCompletedCount(int times, String cardName, Context context) {
        // Zero and negative counts both give "", for example times 0.
        if (times <= 0) {
            return "";
        }
        return context.getString(R.string.modules_stamp_completed_count_format, cardName, times);
    }

    /** 景品の交換期限の表示。日付が無ければ空 */
    public static String toPresentationCardExpireDate(String exchangeLimitDate, Context context) {
        DateTime limit = MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(exchangeLimitDate);
        // A date the converter cannot parse gives null, and so an empty string.
        if (limit == null) {
            return "";
        }
        return context.getString(R.string.modules_stamp_expire_date_format,
                MADateTimeUtil.convertToJSTPresentationDateString(limit));
    }

    /** スタンプを集められる期間の表示。片方だけ有る場合はその側だけ */
    public static String toPresentationStampCollectableTerm(String cardStartDate, String cardEndDate, Context context, boolean isRally) {
        // Each bound is converted on its own, so one missing date does not stop the other from
        // showing.
        String start = MADateTimeUtil.convertToJSTPresentationDateString(MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(cardStartDate));
        String end = MADateTimeUtil.convertToJSTPresentationDateString(MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(cardEndDate));
        if (start == null && end == null) {
            return "";
        }
        // A null side is formatted as "", and trim removes the spacing the format leaves at that
        // edge.
        return context.getString(isRally ? R.string.modules_stamp_rally_term_format : R.string.modules_stamp_card_term_format,
                start == null ? "" : start, end == null ? "" : end).trim();
    }

    /** 景品の交換可否の表示。交換できる数が有ればその数、無ければ残りのスタンプ数 */
    public static String toPrizeExchangeString(int exchangeableCount, int remainCount, boolean isRally, Context context) {
        // A positive exchangeable count takes precedence: exchangeable 2 with remaining 5 gives
        // the exchangeable text, while exchangeable 0 with remaining 5 gives the remaining-count
        // text with 5.
        if (exchangeableCount > 0) {
            // The rally text takes no count.
            return isRally ? context.getString(R.string.modules_stamp_rally_prize_exchangeable)
                    : context.getString(R.string.modules_stamp_prize_exchangeable_format, exchangeableCount);
        }
        return context.getString(R.string.modules_stamp_prize_remain_format, remainCount);
    }
}

/*
 * Checks the StampUtil text builders under Robolectric by passing server-style 14-digit dates and
 * counts and comparing the exact Japanese strings they return. Each builder depends only on its
 * arguments and the Context it reads resources from, so every assertion stands alone.
 */
package com.lv.imanara.module.stamp;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The texts the stamp card / rally screens show: dates from the server's JST yyyyMMddHHmmss, and
 * the prize line that switches between "exchangeable" and "stamps still needed".
 */
@RunWith(RobolectricTestRunner.class)
public class StampUtilTest {

    /**
     * The Robolectric application, which the builders use to look up their resource strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void datesAreShownFromServerDatesAndMissingDatesGiveEmptyText() {
        // Only the date part of "20260331235959" is shown, as 2026/03/31, and a null date gives ""
        // rather than a label with no date.
        assertEquals("景品の交換期限: 2026/03/31", StampUtil.toPresentationCardExpireDate("20260331235959", context));
        assertEquals("", StampUtil.toPresentationCardExpireDate(null, context));
        // The boolean picks the label: false gives the collecting-period wording and true the
        // rally wording; a null end date leaves the range open after "~".
        assertEquals("スタンプを集められる期間: 2026/01/01 ~ 2026/02/28",
                StampUtil.toPresentationStampCollectableTerm("20260101000000", "20260228235959", context, false));
        assertEquals("ラリーの開催期間: 2026/01/01 ~",
                StampUtil.toPresentationStampCollectableTerm("20260101000000", null, context, true));
        // A null start gives "" even though an end value is passed.
        assertEquals("", StampUtil.toPresentationStampCollectableTerm(null, "", context, false));
    }

    @Test
    public void prizeLineAndCountsFollowTheCard() {
        // With 2 exchangeable and the flag false the count is shown; with the flag true the count
        // is dropped; with 0 exchangeable the remaining 3 are shown instead.
        assertEquals("景品を2個交換できます", StampUtil.toPrizeExchangeString(2, 0, false, context));
        assertEquals("景品を交換できます", StampUtil.toPrizeExchangeString(1, 0, true, context));
        assertEquals("景品まであと3個", StampUtil.toPrizeExchangeString(0, 3, false, context));
        // Zero completions give ""; 2 completions put the count after the card name passed in.
        assertEquals("", StampUtil.toPresentationAlreadyCompletedCount(0, "スタンプカード", context));
        assertEquals("スタンプカードを2回達成しています", StampUtil.toPresentationAlreadyCompletedCount(2, "スタンプカード", context));
        assertEquals("5個", StampUtil.toPointString(5, context));
    }
}

/*
 * Models one stamp card parsed from a stamp_card element. checkedInStampCount is a running total
 * across all filled cards, and stampCount is the size of one card. The methods turn that total
 * into the current card's progress and into the number of filled cards not yet exchanged.
 * isCheckable tests the collection window through MADateTimeUtil.
 */
package com.lv.imanara.core.maapi.result.entity;

import com.lv.imanara.core.base.util.MADateTimeUtil;

import org.joda.time.DateTime;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * スタンプカード. checkedInStampCountは累計、exchangedCountは交換済みの満了回数.
 */
@Root(name = "stamp_card", strict = false)
public class StampCard {

    @Element(name = "card_id", required = false)
    public String cardId;

    @Element(name = "card_title", required = false)
    public String cardTitle;

    // 1枚のスタンプ数.
    @Element(name = "stamp_count", required = false)
    public int stampCount;

    // これまでに押されたスタンプの累計.
    @Element(name = "checked_in_stamp_count", required = false)
    public int checkedInStampCount;

    // 景品と交換済みの満了回数.
    @Element(name = "exchanged_count", required = false)
    public int exchangedCount;

    // yyyyMMddHHmmss.
    @Element(name = "card_start_date", required = false)
    public String cardStartDate;

    @Element(name = "card_end_date", required = false)
    public String cardEndDate;

    @Element(name = "exchange_limit_date", required = false)
    public String exchangeLimitDate;

    @Element(name = "notice_text", required = false)
    public String noticeText;

    @Element(name = "header_image", required = false)
    public String headerImage;

    @Element(name = "card_description", required = false)
    public String cardDescription;

    @Element(name = "card_description_url", required = false)
    public String cardDescriptionUrl;

    @Element(name = "before_stamp_image", required = false)
    public String beforeStampImage;

    @Element(name = "after_stamp_image", required = false)
    public String afterStampImage;

    @Element(name = "before_final_stamp_image", required = false)
    public String beforeFinalStampImage;

    @Element(name = "after_final_stamp_image", required = false)
    public String afterFinalStampImage;

    @ElementList(inline = true, entry = "prize", required = false)
    public List<PrizeData> prizeDataList;

    /**
     * 現在がスタンプ収集期間内か.
     */
    public boolean isCheckable() {
        DateTime start = MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(cardStartDate);
        DateTime end = MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(cardEndDate);
        return !MADateTimeUtil.isFutureDateTime(start) && !MADateTimeUtil.isPastDateTime(end);
    }

    /**
     * 未交換の満了回数.
     */
    public int getCompleteNumberOfTimes() {
        // Guards the division below; a missing stamp_count parses as 0.
        if (stampCount <= 0) {
            return 0;
        }
        // Example: a card of 10 with 25 stamps in total and 1 exchange gives 25/10 - 1 = 1; the
        // max keeps the result from going negative.
        return Math.max(0, checkedInStampCount / stampCount - exchangedCount);
    }

    /**
     * 今のカードに押されているスタンプ数. 満了したばかりならカードは埋まったまま.
     */
    public int getCheckedInStampCountOfThisTime() {
        if (stampCount <= 0) {
            return 0;
        }
        // Example: a card of 10 with 20 in total is just cleared, so the card shows 10 rather than
        // 20 % 10 = 0; with 25 in total it shows 5.
        if (isJustCleared()) {
            return stampCount;
        }
        return checkedInStampCount % stampCount;
    }

    public int getRemainStampCountOfThisTime() {
        // Example: a card of 10 with 25 in total leaves 5; right after clearing it leaves 0.
        return stampCount - getCheckedInStampCountOfThisTime();
    }

    public boolean isExchangable() {
        // Requires at least one prize and at least one filled card not yet exchanged.
        return prizeDataList != null && !prizeDataList.isEmpty() && 0 < getCompleteNumberOfTimes();
    }

    /**
     * ちょうどカードが満了した直後か.
     */
    public boolean isJustCleared() {
        // A total of 0 is excluded so that a fresh card is not treated as full.
        return stampCount > 0 && checkedInStampCount > 0 && checkedInStampCount % stampCount == 0;
    }
}

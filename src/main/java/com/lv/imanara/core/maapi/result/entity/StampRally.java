/*
 * Models one stamp rally parsed from a stamp_rally element. It has stampCount checkpoints,
 * checkedInStampCount of them done, and an exchanged flag because the prize can be taken only
 * once. The methods derive the cleared, remaining and exchangeable states from those three fields.
 * isCheckableTerm tests the start and end dates through MADateTimeUtil.
 */
package com.lv.imanara.core.maapi.result.entity;

import com.lv.imanara.core.base.util.MADateTimeUtil;

import org.joda.time.DateTime;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * スタンプラリー. 全チェックポイントを回ると達成、景品交換は1回.
 */
@Root(name = "stamp_rally", strict = false)
public class StampRally {

    @Element(name = "card_id", required = false)
    public String cardId;

    @Element(name = "rally_title", required = false)
    public String rallyTitle;

    // チェックポイント数.
    @Element(name = "stamp_count", required = false)
    public int stampCount;

    // チェックイン済みのチェックポイント数.
    @Element(name = "checked_in_stamp_count", required = false)
    public int checkedInStampCount;

    // 景品交換済みか.
    @Element(name = "is_exchanged", required = false)
    public boolean exchanged;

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

    @ElementList(inline = true, entry = "prize", required = false)
    public List<PrizeData> prizeDataList;

    @ElementList(inline = true, entry = "stamp", required = false)
    public List<StampData> stampDataList;

    /**
     * 現在がチェックイン期間内か.
     */
    public boolean isCheckableTerm() {
        DateTime start = MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(cardStartDate);
        DateTime end = MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(cardEndDate);
        return !MADateTimeUtil.isFutureDateTime(start) && !MADateTimeUtil.isPastDateTime(end);
    }

    public boolean isAlreadyCleared() {
        // Uses >= so a count above stampCount still counts as cleared; for example, 5 of 5 is
        // cleared.
        return checkedInStampCount >= stampCount;
    }

    public int getRemainStampCount() {
        // Example: 5 checkpoints with 3 done leaves 2; the max clamps any overshoot to 0.
        return Math.max(0, stampCount - checkedInStampCount);
    }

    public boolean isAlreadyExchanged() {
        return exchanged;
    }

    public boolean isExchangable() {
        // True only once every checkpoint is done and the prize has not yet been taken.
        return isAlreadyCleared() && !exchanged;
    }
}

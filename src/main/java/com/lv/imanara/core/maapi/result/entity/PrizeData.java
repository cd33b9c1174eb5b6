/*
 * Data holder for one prize element, used in the stamp card, stamp rally and point prize list
 * results. It is Serializable, and its int fields prizeType and requirePoint stay 0 when their
 * elements are absent, the same as a real zero.
 */
package com.lv.imanara.core.maapi.result.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 景品(スタンプ景品・ポイント景品).
 */
@Root(name = "prize", strict = false)
public class PrizeData implements Serializable {

    @Element(name = "prize_id", required = false)
    public String prizeId;

    @Element(name = "prize_type", required = false)
    public int prizeType;

    @Element(name = "prize_title", required = false)
    public String prizeTitle;

    @Element(name = "prize_text", required = false)
    public String prizeText;

    // yyyyMMddHHmmss.
    @Element(name = "prize_close_day", required = false)
    public String prizeCloseDay;

    @Element(name = "prize_image", required = false)
    public String prizeImage;

    // 交換に必要なポイント.
    @Element(name = "require_point", required = false)
    public int requirePoint;

    // 利用期限(例: 交換後30日).
    @Element(name = "use_limit", required = false)
    public String useLimit;

    @Element(name = "prize_notice_text", required = false)
    public String prizeNoticeText;
}

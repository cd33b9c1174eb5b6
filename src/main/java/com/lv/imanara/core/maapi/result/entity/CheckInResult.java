/*
 * Holds one check-in action outcome parsed from a check_in_result element. strict=false lets
 * unknown child elements be ignored. Each int field stays 0 when its element is absent, so 0 there
 * can mean either not sent or a real zero.
 */
package com.lv.imanara.core.maapi.result.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * チェックインのアクションごとの結果.
 */
@Root(name = "check_in_result", strict = false)
public class CheckInResult {

    // SUCCESS:成功.
    @Element(name = "action_result", required = false)
    public String actionResult;

    // 1:クーポン 2:スタンプカード 3:スタンプラリー.
    @Element(name = "action_type", required = false)
    public int actionType;

    // 1:クーポン発行.
    @Element(name = "coupon_status", required = false)
    public int couponStatus;

    @Element(name = "coupon_type", required = false)
    public int couponType;

    // 共通券ID / スタンプカードID / スタンプラリーID.
    @Element(name = "target_id", required = false)
    public String targetId;

    @Element(name = "header_image", required = false)
    public String headerImage;

    @Element(name = "card_title", required = false)
    public String cardTitle;

    // 今回押されたスタンプ数.
    @Element(name = "add_stamp_count", required = false)
    public int addStampCount;
}

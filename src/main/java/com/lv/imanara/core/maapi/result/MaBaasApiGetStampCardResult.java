package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.StampCard;

import org.simpleframework.xml.ElementList;

import java.util.List;

/**
 * スタンプカード取得APIの結果.
 */
public class MaBaasApiGetStampCardResult extends MaBaasApiBaseResult {
    // スタンプカード一覧.
    @ElementList(inline = true, entry = "stamp_card", required = false)
    public List<StampCard> stampCardList;
}

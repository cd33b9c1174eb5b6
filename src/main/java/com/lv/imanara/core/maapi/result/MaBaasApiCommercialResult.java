package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;

/**
 * 広告APIの結果. cm_idが空なら広告なし.
 */
public class MaBaasApiCommercialResult extends MaBaasApiBaseResult {
    // 広告ID.
    @Element(name = "cm_id", required = false)
    public String cmId;
    // 広告画像URL.
    @Element(name = "cm_image", required = false)
    public String cmImage;
    // リンク先URL.
    @Element(name = "cm_link", required = false)
    public String cmLink;
    // 広告テキスト.
    @Element(name = "cm_text", required = false)
    public String cmText;
}

package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;

/**
 * アプリ情報APIの結果.
 */
public class MaBaasApiAppInfoResult extends MaBaasApiBaseResult {
    // 新着のお知らせ件数.
    @Element(name = "new_match", required = false)
    public int newMatch;
}

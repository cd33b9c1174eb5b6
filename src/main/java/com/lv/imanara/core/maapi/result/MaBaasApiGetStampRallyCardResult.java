package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.StampRally;

import org.simpleframework.xml.ElementList;

import java.util.List;

/**
 * スタンプラリー取得APIの結果.
 */
public class MaBaasApiGetStampRallyCardResult extends MaBaasApiBaseResult {
    // スタンプラリー一覧.
    @ElementList(inline = true, entry = "stamp_rally", required = false)
    public List<StampRally> stampRallyList;
}

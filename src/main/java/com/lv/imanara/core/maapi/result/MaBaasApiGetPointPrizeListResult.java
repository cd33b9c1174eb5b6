package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.PrizeData;

import org.simpleframework.xml.ElementList;

import java.util.List;

/**
 * ポイント景品一覧APIの結果.
 */
public class MaBaasApiGetPointPrizeListResult extends MaBaasApiBaseResult {
    // 景品一覧.
    @ElementList(inline = true, entry = "prize", required = false)
    public List<PrizeData> prizeDataList;
}

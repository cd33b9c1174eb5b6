package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.BenefitData;

import org.simpleframework.xml.ElementList;

import java.util.List;

/**
 * 店舗特典一覧APIの結果.
 */
public class MaBaasApiGetShopBenefitResult extends MaBaasApiBaseResult {
    // 特典一覧.
    @ElementList(inline = true, entry = "benefit", required = false)
    public List<BenefitData> benefitDataList;
}

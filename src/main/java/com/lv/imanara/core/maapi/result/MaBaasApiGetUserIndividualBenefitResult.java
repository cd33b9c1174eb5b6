package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.BenefitData;

import org.simpleframework.xml.ElementList;

import java.util.List;

/**
 * 個人特典一覧APIの結果.
 */
public class MaBaasApiGetUserIndividualBenefitResult extends MaBaasApiBaseResult {
    // 特典一覧.
    @ElementList(inline = true, entry = "benefit", required = false)
    public List<BenefitData> benefitDataList;
}

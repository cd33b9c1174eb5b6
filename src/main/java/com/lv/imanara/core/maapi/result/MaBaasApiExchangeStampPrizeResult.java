package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.CommonCoupon;

import org.simpleframework.xml.ElementList;

import java.util.List;

/**
 * スタンプ景品交換APIの結果.
 */
public class MaBaasApiExchangeStampPrizeResult extends MaBaasApiBaseResult {
    // 交換で発行された券.
    @ElementList(inline = true, entry = "common_coupon", required = false)
    public List<CommonCoupon> commonCouponList;
}

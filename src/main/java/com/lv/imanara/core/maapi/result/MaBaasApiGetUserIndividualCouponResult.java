package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.CommonCoupon;

import org.simpleframework.xml.ElementList;

import java.util.List;

/**
 * 個人向けクーポン一覧APIの結果.
 */
public class MaBaasApiGetUserIndividualCouponResult extends MaBaasApiBaseResult {
    // クーポン一覧.
    @ElementList(inline = true, entry = "common_coupon", required = false)
    public List<CommonCoupon> commonCouponList;
}

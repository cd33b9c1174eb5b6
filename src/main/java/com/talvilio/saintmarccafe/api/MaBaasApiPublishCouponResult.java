package com.talvilio.saintmarccafe.api;

import com.lv.imanara.core.maapi.result.MaBaasApiBaseResult;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;

import org.simpleframework.xml.Element;

/**
 * クーポン発行APIの結果.
 */
public class MaBaasApiPublishCouponResult extends MaBaasApiBaseResult {

	// 発行されたクーポン.
    @Element(name = "common_coupon", required = false)
    public CommonCoupon commonCoupon;
}

package com.talvilio.saintmarccafe.api;

import com.lv.imanara.core.maapi.result.MaBaasApiBaseResult;

import org.simpleframework.xml.Element;

/**
 * 発行可能クーポン数取得APIの結果.
 */
public class MABaasApiGetPublishableCouponCountResult extends MaBaasApiBaseResult {

    // 発行可能なクーポン数.
    @Element(name = "coupon_count", required = false)
    public String coupon_count;
}

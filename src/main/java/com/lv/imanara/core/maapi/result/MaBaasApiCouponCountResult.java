package com.lv.imanara.core.maapi.result;

/**
 * クーポン件数APIの結果.
 */
public class MaBaasApiCouponCountResult extends MaBaasApiBaseResult {
}

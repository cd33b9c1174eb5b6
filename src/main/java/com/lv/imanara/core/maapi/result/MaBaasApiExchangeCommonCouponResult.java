package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;

/**
 * 共通券利用APIの結果.
 */
public class MaBaasApiExchangeCommonCouponResult extends MaBaasApiBaseResult {
    // 結果コード ECC000:利用 ECC100:コード誤り ECC101:利用済み ECC102:期限切れ ECC999:その他.
    @Element(name = "result", required = false)
    public String result;
}

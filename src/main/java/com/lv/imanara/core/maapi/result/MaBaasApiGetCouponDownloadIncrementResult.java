package com.lv.imanara.core.maapi.result;

/**
 * クーポン閲覧・取得回数APIの結果.
 */
public class MaBaasApiGetCouponDownloadIncrementResult extends MaBaasApiBaseResult {
}

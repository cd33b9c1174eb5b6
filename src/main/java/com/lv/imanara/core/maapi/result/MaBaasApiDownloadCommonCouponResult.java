package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;

/**
 * 共通券取得APIの結果.
 */
public class MaBaasApiDownloadCommonCouponResult extends MaBaasApiBaseResult {
    // 結果コード DCC000:取得 DCC100:取得済み DCC101:配布終了 DCC102:期間外 DCC999:その他.
    @Element(name = "result", required = false)
    public String result;
    // ダウンロードID.
    @Element(name = "common_coupon_download_id", required = false)
    public String commonCouponDownloadId;
}

package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;

/**
 * レシートアップロードAPIの結果.
 */
public class MaBaasApiUploadReceiptResult extends MaBaasApiBaseResult {
    // 付与結果 SUCCESS:付与.
    @Element(name = "reward_result", required = false)
    public String rewardResult;
}

package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;

/**
 * バージョン確認APIの結果.
 */
public class MaBaasApiVersionResult extends MaBaasApiBaseResult {
    // 1:新バージョンあり 2:強制アップデート その他:最新.
    @Element(name = "status", required = false)
    public String status;
    // 1:共通リソース更新あり.
    @Element(name = "common_resource_update", required = false)
    public String commonResourceUpdate;
}

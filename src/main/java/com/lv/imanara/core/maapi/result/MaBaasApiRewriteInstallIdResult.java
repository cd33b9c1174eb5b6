package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;

/**
 * インストールID再発行APIの結果.
 */
public class MaBaasApiRewriteInstallIdResult extends MaBaasApiBaseResult {
    // 新しいインストールID.
    @Element(name = "new_install_id", required = false)
    public String newInstallId;
}

package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;

/**
 * 共通リソース取得APIの結果. 更新のある部分だけがBase64で入る.
 */
public class MaBaasApiGetCommonResourceResult extends MaBaasApiBaseResult {
    // zipファイルのバージョン.
    @Element(name = "zip_file_version", required = false)
    public String zipFileVersion;
    // zipファイル(Base64).
    @Element(name = "zip_file_data", required = false)
    public String zipFileData;
    // ModuleSetting.xml(Base64).
    @Element(name = "module_setting_data", required = false)
    public String moduleSettingData;
    // Literal.xml(Base64).
    @Element(name = "literal_data", required = false)
    public String literalData;
}

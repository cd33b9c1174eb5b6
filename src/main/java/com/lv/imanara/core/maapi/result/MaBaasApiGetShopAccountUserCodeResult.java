package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;

/**
 * 会員番号発行APIの結果.
 */
public class MaBaasApiGetShopAccountUserCodeResult extends MaBaasApiBaseResult {
    // 会員番号.
    @Element(name = "user_cd", required = false)
    public String userCd;
    // PINコード.
    @Element(name = "pin_cd", required = false)
    public String pinCd;
}

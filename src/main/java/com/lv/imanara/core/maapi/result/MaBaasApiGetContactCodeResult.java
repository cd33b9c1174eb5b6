package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Element;

/**
 * 問い合わせコード取得APIの結果.
 */
public class MaBaasApiGetContactCodeResult extends MaBaasApiBaseResult {
    // 問い合わせコード.
    @Element(name = "contact_code", required = false)
    public String contactCode;
}

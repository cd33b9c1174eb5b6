package com.talvilio.saintmarccafe.api;

import com.lv.imanara.core.maapi.result.MaBaasApiBaseResult;

import org.simpleframework.xml.Element;

/**
 * サンマルク会員退会APIの結果.
 */
public class MABaasApiCancelSaintmarcUserResult extends MaBaasApiBaseResult {

    // 退会処理の結果.
    @Element(name = "result", required = false)
    public String result;
}

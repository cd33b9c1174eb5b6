package com.talvilio.saintmarccafe.api;

import com.lv.imanara.core.maapi.result.MaBaasApiBaseResult;

import org.simpleframework.xml.Element;

/**
 * アカウントのユーザーコード確認APIの結果.
 */
public class MaBaasApiCheckAccountUserCdResult extends MaBaasApiBaseResult {

	// PINコード.
    @Element(name = "pin_cd", required = false)
    public String pin_cd;
    
	// ユーザーコード.
    @Element(name = "user_cd", required = false)
    public String user_cd;
}

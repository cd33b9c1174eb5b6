package com.talvilio.saintmarccafe.api;

import com.lv.imanara.core.maapi.result.MaBaasApiBaseResult;

/**
 * カード連携APIの結果.
 */
public class MaBaasApiLinkupCardResult extends MaBaasApiBaseResult {
}

package com.lv.imanara.core.maapi.result;

/**
 * 会員属性送信APIの結果.
 */
public class MaBaasApiMemberInfoResult extends MaBaasApiBaseResult {
}

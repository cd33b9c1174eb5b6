package com.lv.imanara.core.maapi.result;

/**
 * トークン登録APIの結果.
 */
public class MaBaasApiTokenRegisterResult extends MaBaasApiBaseResult {
}

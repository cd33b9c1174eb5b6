package com.lv.imanara.core.maapi.result;

/**
 * 位置情報送信APIの結果.
 */
public class MaBaasApiLocationResult extends MaBaasApiBaseResult {
}

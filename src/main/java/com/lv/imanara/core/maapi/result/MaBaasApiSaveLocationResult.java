package com.lv.imanara.core.maapi.result;

/**
 * 位置情報保存APIの結果.
 */
public class MaBaasApiSaveLocationResult extends MaBaasApiBaseResult {
}

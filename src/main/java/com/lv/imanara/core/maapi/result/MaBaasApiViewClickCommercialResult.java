package com.lv.imanara.core.maapi.result;

/**
 * 広告表示・クリックAPIの結果.
 */
public class MaBaasApiViewClickCommercialResult extends MaBaasApiBaseResult {
}

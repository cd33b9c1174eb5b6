package com.lv.imanara.core.maapi.result;

/**
 * ジオコーディングAPIの結果.
 */
public class MaBaasApiGeoCodingListResult extends MaBaasApiBaseResult {
}

package com.lv.imanara.core.maapi.result;

/**
 * 市区町村一覧APIの結果.
 */
public class MaBaasApiMunicipalityListResult extends MaBaasApiBaseResult {
}

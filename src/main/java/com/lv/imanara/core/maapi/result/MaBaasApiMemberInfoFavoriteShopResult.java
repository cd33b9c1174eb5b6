package com.lv.imanara.core.maapi.result;

/**
 * お気に入り店舗送信APIの結果.
 */
public class MaBaasApiMemberInfoFavoriteShopResult extends MaBaasApiBaseResult {
}

/*
 * Holds the shop elements parsed from a shop detail response; shopList stays null when the
 * response has no shop element.
 */
package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.Shop;

import org.simpleframework.xml.ElementList;

import java.util.List;

/**
 * 店舗詳細APIの結果.
 */
public class MaBaasApiShopDetailResult extends MaBaasApiBaseResult {

    // 店舗一覧.
    @ElementList(inline = true, entry = "shop", required = false)
    public List<Shop> shopList;

    public List<Shop> getShopList() {
        return shopList;
    }
}

package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.Brand;

import org.simpleframework.xml.ElementList;

import java.util.List;

/**
 * ブランド一覧APIの結果.
 */
public class MaBaasApiBrandListResult extends MaBaasApiBaseResult {
    // ブランド一覧.
    @ElementList(inline = true, entry = "brand", required = false)
    public List<Brand> brandList;
}

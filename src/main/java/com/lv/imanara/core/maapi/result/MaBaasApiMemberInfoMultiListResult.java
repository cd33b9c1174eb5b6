package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.module.data.multi.AppendAttributeProperties;

import org.simpleframework.xml.Element;

/**
 * 追加会員属性(複数選択)定義APIの結果. 要素がなければ定義なし.
 */
public class MaBaasApiMemberInfoMultiListResult extends MaBaasApiBaseResult {
    // 追加会員属性の定義.
    @Element(name = "append_attribute_properties", required = false)
    public AppendAttributeProperties appendAttributeProperties;
}

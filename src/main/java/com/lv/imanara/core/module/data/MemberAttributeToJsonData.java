/*
 * Top-level container of a register flag and two keyed attribute maps.
 */
package com.lv.imanara.core.module.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 会員属性をJSON化してWebに渡すためのデータ(フィールド名がJSONのキー)
 */
public class MemberAttributeToJsonData {

    public boolean register;

    /**
     * LinkedHashMap keeps insertion order, so entries come back out in the order they were put.
     */
    public Map<String, MemberAttributeData> member_attribute_data = new LinkedHashMap<>();

    public Map<String, MemberAttributeMultiData> member_attribute_multi_data = new LinkedHashMap<>();
}

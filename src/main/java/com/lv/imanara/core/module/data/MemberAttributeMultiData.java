/*
 * Multi-select member attribute entry that adds title, description and order to the base data. The
 * order is copied from the property when it is the multi-select kind.
 */
package com.lv.imanara.core.module.data;

import java.util.List;

/**
 * 追加会員属性(複数選択)1項目のデータ
 */
public class MemberAttributeMultiData extends MemberAttributeData {

    /** タイトル文言 */
    public String title;
    /** 説明文言 */
    public String description;
    /** 表示順(項目設定の表示順) */
    public String order;

    public MemberAttributeMultiData(MemberAttributeProperty property, String value, List<MemberAttributeMasterDataItem> list) {
        super(property, value, list);
        // Any other property type, or null, leaves order null; title and description are not set
        // here and stay null until assigned.
        if (property instanceof MemberAttributeMultiProperty) {
            this.order = ((MemberAttributeMultiProperty) property).order;
        }
    }
}

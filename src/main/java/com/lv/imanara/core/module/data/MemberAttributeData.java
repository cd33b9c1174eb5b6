/*
 * Holds one member attribute's settings, its current value and its list of choices, all fixed at
 * construction; only the settings have a getter.
 */
package com.lv.imanara.core.module.data;

import java.util.List;

/**
 * 会員属性1項目の設定・値・選択肢(JSON化してWebに渡す)
 */
public class MemberAttributeData {

    private MemberAttributeProperty property;
    private String value;
    private List<MemberAttributeMasterDataItem> list;

    public MemberAttributeData(MemberAttributeProperty property, String value, List<MemberAttributeMasterDataItem> list) {
        this.property = property;
        this.value = value;
        // The list reference is stored as given, so later changes to the caller's list show up
        // here.
        this.list = list;
    }

    public MemberAttributeProperty getProperty() {
        return property;
    }
}

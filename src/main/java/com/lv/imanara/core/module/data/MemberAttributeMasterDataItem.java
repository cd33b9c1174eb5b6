/*
 * Mutable id/value pair for one selectable choice, set at construction and changeable later
 * through setters.
 */
package com.lv.imanara.core.module.data;

/**
 * 会員属性の選択肢(ID と表示値)
 */
public class MemberAttributeMasterDataItem {

    private String id;
    private String value;

    /**
     * Neither argument is checked, so either may be null.
     */
    public MemberAttributeMasterDataItem(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

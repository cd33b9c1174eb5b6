/*
 * One brand master record for member attributes, created empty and filled field by field through
 * setters. Getters exist only for the brand id and the value, and every field reads null until its
 * setter runs.
 */
package com.lv.imanara.core.module.data;

/**
 * 会員属性のブランドマスタ1件
 */
public class BrandListItemData {

    private String brandId;
    private String paramType;
    private String paramId;
    private String value;
    private String sortNo;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public void setParamId(String paramId) {
        this.paramId = paramId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }
}

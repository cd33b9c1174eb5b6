/*
 * Choice item for multi-select attributes that adds a public order and a category set through its
 * setter.
 */
package com.lv.imanara.core.module.data;

/**
 * 追加会員属性(複数選択)の選択肢
 */
public class MemberAttributeMultiMasterDataItem extends MemberAttributeMasterDataItem {

    /** 表示順(未指定はnull) */
    public String order;

    private String category;

    public MemberAttributeMultiMasterDataItem(String id, String item) {
        // item becomes the base class's value.
        super(id, item);
    }

    public void setCategory(String category) {
        this.category = category;
    }
}

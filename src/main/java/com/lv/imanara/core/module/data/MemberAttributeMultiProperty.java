/*
 * Multi-select attribute settings: the three base flags come through the constructor, while type,
 * order, selection count, text limits and key are public strings assigned later and null until
 * then.
 */
package com.lv.imanara.core.module.data;

/**
 * 追加会員属性(複数選択)の項目設定
 */
public class MemberAttributeMultiProperty extends MemberAttributeProperty {

    /** 値のタイプ */
    public String field_type;
    /** 表示順 */
    public String order;
    /** 選択数 */
    public String select;
    /** 最低入力文字数 */
    public String text_min;
    /** 最大入力文字数 */
    public String text_max;
    /** 属性キー */
    public String keyName;

    public MemberAttributeMultiProperty(boolean use, boolean nessesary, boolean updateEnable) {
        super(use, nessesary, updateEnable);
    }
}

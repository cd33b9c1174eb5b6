/*
 * Simple XML mapping of one attribute definition: key, two integer flags, field type, order,
 * selection and text limits, title, description and a nested choice list. Every child is optional,
 * and unknown children are ignored because the roots are non-strict.
 */
package com.lv.imanara.core.module.data.multi;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * 追加会員属性(複数選択)の1項目の定義
 */
@Root(name = "property", strict = false)
public class property {

    @Element(required = false)
    public String key_name;

    /**
     * This is a primitive int, so a missing element leaves 0.
     */
    @Element(required = false)
    public int necessary;

    @Element(required = false)
    public int update_enable;

    @Element(required = false)
    public String field_type;

    @Element(required = false)
    public String order;

    @Element(required = false)
    public String select;

    @Element(required = false)
    public String text_min;

    @Element(required = false)
    public String text_max;

    @Element(required = false)
    public String title;

    @Element(required = false)
    public String description;

    /**
     * Null when the list element is absent, so callers must check it before reading list.list.
     */
    @Element(required = false)
    public ItemList list;

    /**
     * 選択肢の一覧
     */
    @Root(name = "list", strict = false)
    public static class ItemList {

        /**
         * Inline list: item elements sit directly inside list, with no extra wrapper element.
         */
        @ElementList(entry = "item", inline = true, required = false)
        public List<Item> list = new ArrayList<>();
    }
}

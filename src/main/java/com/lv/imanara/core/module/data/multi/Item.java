/*
 * Simple XML mapping of one choice element with id, item text and category. Each child is
 * optional, so a missing one leaves its field null, and the non-strict root ignores unknown
 * children.
 */
package com.lv.imanara.core.module.data.multi;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 追加会員属性の選択肢
 */
@Root(name = "item", strict = false)
public class Item {

    @Element(required = false)
    public String id;

    @Element(required = false)
    public String item;

    @Element(required = false)
    public String category;
}

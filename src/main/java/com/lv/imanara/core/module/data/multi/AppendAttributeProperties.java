/*
 * Simple XML root mapping in which each inline property element becomes one entry in the list.
 */
package com.lv.imanara.core.module.data.multi;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * 追加会員属性(複数選択)の定義一式
 */
@Root(name = "append_attribute_properties", strict = false)
public class AppendAttributeProperties {

    /**
     * With required = false, a document without property elements leaves the initial empty list in
     * place instead of failing.
     */
    @ElementList(entry = "property", inline = true, required = false)
    public List<property> property = new ArrayList<>();
}

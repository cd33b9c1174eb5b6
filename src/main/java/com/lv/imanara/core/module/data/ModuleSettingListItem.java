/*
 * Immutable list entry with an id, a numeric order, a name, a value and a color, all fixed by the
 * constructor; toString prints every field.
 */
package com.lv.imanara.core.module.data;

/**
 * ModuleSetting.xml の &lt;list&gt; の1項目
 */
public class ModuleSettingListItem {

    private final String id;
    private final int order;
    private final String name;
    private final String value;
    private final String color;

    /**
     * Nothing is validated: order is whatever int the caller passes, and any string field may be
     * null.
     */
    public ModuleSettingListItem(String id, int order, String name, String value, String color) {
        this.id = id;
        this.order = order;
        this.name = name;
        this.value = value;
        this.color = color;
    }

    public String getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getColor() {
        return color;
    }

    @Override
    public String toString() {
        return "ModuleSettingListItem{id=" + id + ", order=" + order + ", name=" + name
                + ", value=" + value + ", color=" + color + "}";
    }
}

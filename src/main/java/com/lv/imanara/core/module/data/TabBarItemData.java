/*
 * Mutable bean for one tab bar entry: display order, a method name, a base window id, an event
 * name, a title and badge text, each filled through its setter. order is a primitive and reads 0
 * until set, while the string fields read null until set. Nothing here sorts or validates entries.
 */
package com.lv.imanara.core.module.data;

/**
 * タブバーの1項目(ModuleSetting.xml の &lt;tab_bar_item&gt;)
 */
public class TabBarItemData {

    private int order;
    private String reflectionMethodName;
    private String baseWindowId;
    private String gaEventName;
    private String title;
    private String badge;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getReflectionMethodName() {
        return reflectionMethodName;
    }

    public void setReflectionMethodName(String reflectionMethodName) {
        this.reflectionMethodName = reflectionMethodName;
    }

    public String getBaseWindowId() {
        return baseWindowId;
    }

    public void setBaseWindowId(String baseWindowId) {
        this.baseWindowId = baseWindowId;
    }

    public String getGaEventName() {
        return gaEventName;
    }

    public void setGaEventName(String gaEventName) {
        this.gaEventName = gaEventName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }
}

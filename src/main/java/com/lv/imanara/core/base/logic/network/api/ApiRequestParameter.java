/*
 * Immutable name and value pair for one API request parameter; the constructor sets both fields,
 * which are only read afterwards.
 */
package com.lv.imanara.core.base.logic.network.api;

/**
 * APIリクエストのパラメータ(名前と値の組)
 */
public class ApiRequestParameter {

    private final String name;
    private final String value;

    public ApiRequestParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

/*
 * Plain bean for the info part shared by API responses; field names keep the response's underscore
 * style, and every field starts null until its setter runs.
 */
package com.lv.imanara.core.base.logic.network.result;

/**
 * API応答の共通部分(info要素の stat, error_code, error_msg, date).
 */
public class CommonResult {
    private String stat;
    /**
     * Kept as text, not a number, so error codes are compared as strings.
     */
    private String error_code;
    private String error_msg;
    private String date;

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}

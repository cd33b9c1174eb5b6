/*
 * Wraps a parsed CommonResult and exposes its stat, date and error fields, plus a request id that
 * stays 0 until set.
 */
package com.lv.imanara.core.base.logic.network.result;

import com.lv.imanara.core.module.data.LVException;

public class BaseResult {
    private CommonResult result;
    private long requestId;


    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public BaseResult(CommonResult result) throws LVException {
        this.result = result;
        // An error is raised only when both code and message are present, so a reply carrying
        // error_code 301 with no message passes.
        if(result.getError_code() != null && result.getError_msg() != null) {
            throw new LVException(this);
        }
    }

    public BaseResult(CommonResult result, boolean flag) {
        // エラー内容を確認せずに結果を保持する
        this.result = result;
    }


    public String getStat() {
        return result.getStat();
    }

    public String getDate() {
        return result.getDate();
    }

    public String getError_code() {
        return result.getError_code();
    }

    public String getError_msg() {
        return result.getError_msg();
    }
}

/*
 * Holds the reply to a coupon download count-up. The flag constructor keeps the CommonResult
 * without throwing on its error fields, so callers read getError_code themselves. result,
 * downloadCount and cipherCode stay null until set.
 */
package com.lv.imanara.core.base.logic.network.result;

import com.lv.imanara.core.module.data.LVException;

public class ApiGetCouponDlIncResult extends BaseResult {
    public static final String VALUE_REGIST_OK = "1";
    public static final String VALUE_REGIST_NG = "2";
    private String result;
    private String downloadCount;
    private String cipherCode;

    public ApiGetCouponDlIncResult(CommonResult result) throws LVException {
        super(result, false);
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getCipherCode() {
        return cipherCode;
    }

    public void setCipherCode(String cipherCode) {
        this.cipherCode = cipherCode;
    }
}

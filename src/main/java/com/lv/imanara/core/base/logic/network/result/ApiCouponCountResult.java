/*
 * Holds the coupon count API result: the common part goes to BaseResult, and the count arrives as
 * text through the setter.
 */
package com.lv.imanara.core.base.logic.network.result;

import com.lv.imanara.core.module.data.LVException;

/**
 * クーポン件数APIの結果.
 */
public class ApiCouponCountResult extends BaseResult {

    private String couponCount;

    public ApiCouponCountResult(CommonResult result) throws LVException {
        super(result);
    }

    public void setCouponCount(String couponCount) {
        this.couponCount = couponCount;
    }

    /**
     * 件数. 未設定や数値でなければ0.
     */
    public int getCouponCountToInt() {
        // parseInt does not trim, so " 3" gives 0 while "12" gives 12; a count never set (null)
        // also lands in the catch.
        try {
            return Integer.parseInt(couponCount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

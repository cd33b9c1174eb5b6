/*
 * Token registration result; the constructor parameter named result feeds BaseResult, while the
 * String result field stays null until setResult runs.
 */
package com.lv.imanara.core.base.logic.network.result;

import com.lv.imanara.core.module.data.LVException;

/**
 * トークン登録APIの結果.
 */
public class ApiRegistrationIdResult extends BaseResult {

    private String result;

    public ApiRegistrationIdResult(CommonResult result) throws LVException {
        super(result);
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}

/*
 * Result of member attribute registration, with no fields beyond the common part handled by
 * BaseResult.
 */
package com.lv.imanara.core.base.logic.network.result;

import com.lv.imanara.core.module.data.LVException;

/**
 * 会員属性登録APIの結果.
 */
public class ApiMemberInfoResult extends BaseResult {

    public ApiMemberInfoResult(CommonResult result) throws LVException {
        super(result);
    }
}

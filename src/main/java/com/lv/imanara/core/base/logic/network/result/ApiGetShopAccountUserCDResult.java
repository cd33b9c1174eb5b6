/*
 * Result of the member number issue call; the issued code sits in the public userCD field, null
 * until assigned.
 */
package com.lv.imanara.core.base.logic.network.result;

import com.lv.imanara.core.module.data.LVException;

/**
 * 会員番号発行APIの結果.
 */
public class ApiGetShopAccountUserCDResult extends BaseResult {

    public String userCD;

    public ApiGetShopAccountUserCDResult(CommonResult result) throws LVException {
        super(result);
    }
}

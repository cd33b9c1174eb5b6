package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.CheckInResult;

import org.simpleframework.xml.ElementList;

import java.util.List;

/**
 * チェックインAPIの結果.
 */
public class MaBaasApiCheckInResult extends MaBaasApiBaseResult {
    // アクションごとのチェックイン結果.
    @ElementList(inline = true, entry = "check_in_result", required = false)
    public List<CheckInResult> checkInResultList;
}

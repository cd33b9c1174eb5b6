package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.PushHistory;

import org.simpleframework.xml.ElementList;

import java.util.List;

/**
 * プッシュ履歴APIの結果.
 */
public class MaBaasApiPushHistoryResult extends MaBaasApiBaseResult {
    // プッシュ履歴.
    @ElementList(inline = true, entry = "push_history", required = false)
    public List<PushHistory> pushHistoryList;
}

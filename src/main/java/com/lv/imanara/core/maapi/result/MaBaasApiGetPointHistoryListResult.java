package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.PointHistory;

import org.simpleframework.xml.ElementList;

import java.util.List;

/**
 * ポイント履歴一覧APIの結果.
 */
public class MaBaasApiGetPointHistoryListResult extends MaBaasApiBaseResult {
    // ポイント履歴(新しい順).
    @ElementList(inline = true, entry = "point_history", required = false)
    public List<PointHistory> pointHistoryList;
}

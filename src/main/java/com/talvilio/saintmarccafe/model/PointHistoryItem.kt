/*
 * Turns one API point-history record and a balance into display strings for the history list.
 * These are a trimmed title, signed point text, a JST date string and a balance with a "pt"
 * suffix.
 */
package com.talvilio.saintmarccafe.model

import com.lv.imanara.core.base.util.MADateTimeUtil
import com.lv.imanara.core.maapi.result.entity.PointHistory
import kotlin.text.Regex

/**
 * ポイント履歴画面のアイテムであるポイント履歴情報を表すデータクラスです。
 * このクラスはAPIから取得した情報をadapterで扱いやすい形式に変換するために使います。
 */
data class PointHistoryItem(
    val title: String?,
    val pointType: PointType?,
    val point: String?,
    val dateTime: String?,
    val balance: String?
) {

    companion object {
        @JvmStatic
        fun fromApi(item: PointHistory, balance: Int): PointHistoryItem {
            val type = PointType.fromPointTypeNum(item.pointType)
            val trimRegex = Regex("^サンマルクカフェ")
            // The fixed prefix in the regex is removed only at the start of the shop name, and the
            // remainder is trimmed. With no shop name, the coupon text is used instead.
            val title = item.pointShopName?.let {
                trimRegex.replace(it, "").trim()
            } ?: item.pointCouponText
            val countText = "${item.pointCount}"
            // Only GIVEN gets a plus sign. USED, EXPIRED and an unknown (null) type all get a
            // minus, so a count of 50 gives "-50pt".
            val pointText = if (type == PointType.GIVEN) "+${countText}pt" else "-${countText}pt"
            val dateTime = MADateTimeUtil.convertToJSTPresentationDateTimeString(
                MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(item.pointCreateddate)
            )
            val balanceText = "${balance}pt"
            return PointHistoryItem(title, type, pointText, dateTime, balanceText)
        }
    }
}

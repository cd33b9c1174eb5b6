/*
 * Maps the numeric point type from the API to a display category, each with the color and label
 * drawable used to render it.
 */
package com.talvilio.saintmarccafe.model

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.talvilio.saintmarccafe.R

enum class PointType(val typeNum: Int, @param:ColorRes val colorRes: Int, @param:DrawableRes val drawableRes: Int) {
    GIVEN(0, R.color.stmarc_point_history_given, R.drawable.label_point_get),
    USED (1, R.color.stmarc_point_history_used, R.drawable.label_point_exchange),
    EXPIRED(2, R.color.stmarc_point_history_expired, R.drawable.label_point_lost);

    companion object {
        @JvmStatic
        fun fromPointTypeNum(pointType: Int?): PointType? {
            // This is a linear search over the values. A null or unmatched number, such as 3,
            // returns null.
            for (type in PointType.values()) {
                if (pointType != null && type.typeNum == pointType) {
                    return type
                }
            }
            return null
        }
    }
}

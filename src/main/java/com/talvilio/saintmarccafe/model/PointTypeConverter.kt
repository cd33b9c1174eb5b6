package com.talvilio.saintmarccafe.model

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

object PointTypeConverter {
    @JvmStatic
    fun toTextColor(context: Context, pointType: PointType?): Int {
        // A null type falls back to resource ID 0, which is not a valid color resource, so the
        // lookup fails.
        return ContextCompat.getColor(context, pointType?.colorRes ?: 0)
    }

    @JvmStatic
    fun toLabelDrawable(context: Context, pointType: PointType?): Drawable? {
        // A null type gives no label drawable.
        return pointType?.let {ContextCompat.getDrawable(context, it.drawableRes)}
    }
}

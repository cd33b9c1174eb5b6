/*
 * Resolves a PointType to its text color and label drawable from resources in the given context.
 */
package com.talvilio.saintmarccafe.model

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

object PointTypeConverter {
    @JvmStatic
    fun toTextColor(context: Context, pointType: PointType?): Int {
        // A null type falls back to plain black text.
        return pointType?.let { ContextCompat.getColor(context, it.colorRes) } ?: Color.BLACK
    }

    @JvmStatic
    fun toLabelDrawable(context: Context, pointType: PointType?): Drawable? {
        // A null type yields no drawable, so callers must handle a missing label.
        return pointType?.let {ContextCompat.getDrawable(context, it.drawableRes)}
    }
}

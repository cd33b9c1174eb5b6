/*
 * Opens a URL in a Custom Tab that shows the page title and uses the app's primary color for its
 * toolbar. If parsing or launching throws, the failure is logged instead.
 */
package com.talvilio.saintmarccafe.util

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.lv.imanara.core.base.util.LogUtil
import com.talvilio.saintmarccafe.R

object WebUtil {
    @JvmStatic
    fun openTab(context: Context, url: String) {
        try {
            val uri = Uri.parse(url)
            val colorParams =
                CustomTabColorSchemeParams.Builder().setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary)).build()
            val customTabsIntent = CustomTabsIntent.Builder().setShowTitle(true).setDefaultColorSchemeParams(colorParams).build()
            customTabsIntent.launchUrl(context, uri)
        } catch (e: RuntimeException) {
            LogUtil.e("Customtab open failed $url")
        }
    }
}

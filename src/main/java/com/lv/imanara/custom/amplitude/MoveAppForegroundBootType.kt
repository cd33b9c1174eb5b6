/*
 * Records how the app came to the foreground and derives launch values from the incoming URI or
 * push link. Each static helper switches on the boot type, and NORMAL always yields null or false.
 * nextPageURL and contentID pass strings through the two private split helpers. A URL-scheme link
 * is cut after "://" and then at its last "/" and "_", while a push link is cut at its last ":"
 * and then at its last "_".
 */
package com.lv.imanara.custom.amplitude

import android.net.Uri

enum class MoveAppForegroundBootType {
    NORMAL,
    URL_SCHEME,
    PUSH_NOTIFICATION;

    companion object {
        /**
         * Kotlin's split(String) treats these separators as literal text, not as patterns.
         */
        private const val SPLIT_REGEX_SLASH = "/"
        private const val SPLIT_REGEX_UNDER_BAR = "_"
        private const val SPLIT_REGEX_COLON = ":"
        private const val SPLIT_REGEX_COLON_SLASH_SLASH = "://"

        @JvmStatic
        fun bootFromNotification(type: MoveAppForegroundBootType) : Boolean {
            return when (type) {
                NORMAL,
                URL_SCHEME -> false
                PUSH_NOTIFICATION -> true
            }
        }

        /**
         * カスタムURLスキームから起動した場合のみ URI の文字列を返す
         */
        @JvmStatic
        fun customURLScheme(type: MoveAppForegroundBootType, uri: Uri?) : String? {
            return when (type) {
                NORMAL -> null
                URL_SCHEME -> {
                    uri?.toString()
                }
                PUSH_NOTIFICATION -> null
            }
        }

        @JvmStatic
        fun nextPageURL(type: MoveAppForegroundBootType, urlString: String?) : String? {
            return when (type) {
                NORMAL -> null
                URL_SCHEME -> {
                    // {custom_iOS_URLScheme}://{Host}/{url_path} から
                    // {Host}/{url_path} の部分を取り出す
                    lastValueOrNullFromSplit(urlString, SPLIT_REGEX_COLON_SLASH_SLASH)
                }
                // The push link is passed on unchanged.
                PUSH_NOTIFICATION -> urlString
            }
        }

        @JvmStatic
        fun contentID(type: MoveAppForegroundBootType, pushOrURLLink: String?) : String? {
            return when (type) {
                NORMAL -> null
                // Example: "host/news_123" gives "news_123" after the "/" split, then "123". If
                // there is no "/", the first helper gives null and so does the result.
                URL_SCHEME -> {
                    // {Host}/{url_path} の {url_path} の部分から最後の _ で split した末尾の要素とする
                    lastValueFromSplit(lastValueOrNullFromSplit(pushOrURLLink, SPLIT_REGEX_SLASH), SPLIT_REGEX_UNDER_BAR)
                }
                // Example: "a:b_42" gives "b_42", then "42". A link without ":" gives null.
                PUSH_NOTIFICATION -> {
                    // : で split した末尾の要素を、さらに _ で split した末尾の要素とする
                    lastValueFromSplit(lastValueOrNullFromSplit(pushOrURLLink, SPLIT_REGEX_COLON), SPLIT_REGEX_UNDER_BAR)
                }
            }
        }

        /**
         * Returns the last piece only when the separator occurs at least once, otherwise null. A
         * trailing separator, as in "host/", yields an empty string.
         */
        private fun lastValueOrNullFromSplit(urlString: String?, splitRegex: String) : String? {
            urlString?.let { url ->
                val split = url.split(splitRegex)
                if (split.size > 1) {
                    return split.lastOrNull()
                }
            }
            return null
        }

        /**
         * Unlike the helper above, a string without the separator comes back whole.
         */
        private fun lastValueFromSplit(urlString: String?, splitRegex: String) : String? {
            urlString?.let { url ->
                return url.split(splitRegex).lastOrNull()
            }
            return null
        }
    }
}

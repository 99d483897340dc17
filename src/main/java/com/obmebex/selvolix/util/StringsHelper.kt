package com.obmebex.selvolix.util

import androidx.core.text.HtmlCompat

object StringsHelper {
    /** Feed texts carry HTML entities ("&quot;", "&#261;"); null gives "". */
    fun decodeHtmlEntities(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        if (!text.contains('&')) return text
        return HtmlCompat.fromHtml(text.replace("<", "&lt;"), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
    }
}

package com.obmebex.selvolix.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's clock: epoch milliseconds, and the same moment as local "yyyy-MM-dd HH:mm:ss" text.
 */
object TimeProvider {
    fun nowMs(): Long = System.currentTimeMillis()

    fun nowFormatted(): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(nowMs()))
}

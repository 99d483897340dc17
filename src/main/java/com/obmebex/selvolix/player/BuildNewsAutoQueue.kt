/*
 * Reads news context from playback extras and, only when NEWS_TYPE is present, builds a news
 * auto-queue; failures are logged, not rethrown.
 */
package com.obmebex.selvolix.player

import android.os.Bundle
import android.util.Log

internal suspend fun RadioService.buildNewsAutoQueue(extras: Bundle?, url: String?) {
    try {
        val newsType = extras?.getString("NEWS_TYPE")
        val categorySlug = extras?.getString("CATEGORY_SLUG")
        // getInt returns 0 for a missing key, so categoryId is null only when extras is null.
        val categoryId = extras?.getInt("CATEGORY_ID")
        val newsDate = extras?.getString("NEWS_DATE")

        if (newsType != null) {
            buildAutoQueueForNews(
                currentUrl = url,
                newsType = newsType,
                categoryId = categoryId,
                categorySlug = categorySlug,
                date = newsDate
            )
        }
    } catch (e: Exception) {
        Log.e("RadioService", "Error building auto-queue for news", e)
    }
}

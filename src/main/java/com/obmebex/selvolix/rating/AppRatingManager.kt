/*
 * Decides whether to show the rating prompt from a persisted has-rated flag and a launch count
 * supplied by the caller. It also stores that the user rated and logs an analytics event when the
 * prompt is shown.
 */
package com.obmebex.selvolix.rating

import com.obmebex.selvolix.data.storage.SharedPreferences
import com.obmebex.selvolix.util.FirebaseAnalyticsService

/**
 * Manager zarządzający logiką zapisywania oceny aplikacji.
 */
class AppRatingManager(
    private val sharedPreferences: SharedPreferences,
    private val analytics: FirebaseAnalyticsService
) {
    companion object {
        private const val KEY_HAS_RATED = "app_rating_has_rated"
        private const val MIN_LAUNCH_COUNT_FOR_RATING = 45
    }

    fun shouldShowRating(launchCount: Int): Boolean {
        // Once markAsRated has stored the flag, the prompt is never offered again, whatever the
        // count.
        if (sharedPreferences.getBoolean(KEY_HAS_RATED, false)) {
            return false
        }
        // The comparison is strict: a count of 45 returns false and 46 returns true.
        return launchCount > MIN_LAUNCH_COUNT_FOR_RATING
    }

    fun markAsRated() {
        sharedPreferences.putBoolean(KEY_HAS_RATED, true)
    }

    fun hasRated(): Boolean {
        return sharedPreferences.getBoolean(KEY_HAS_RATED, false)
    }

    fun logRatingPromptShown(launchCount: Int) {
        analytics.logEvent(
            "rating_prompt_shown",
            mapOf("launch_count" to launchCount)
        )
    }

}

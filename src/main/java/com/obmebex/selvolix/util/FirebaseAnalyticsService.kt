package com.obmebex.selvolix.util

/**
 * Analytics port: named events with parameters, and the screen being shown.
 */
interface FirebaseAnalyticsService {
    fun logEvent(name: String, params: Map<String, Any>)

    fun setCurrentScreen(screenName: String)
}

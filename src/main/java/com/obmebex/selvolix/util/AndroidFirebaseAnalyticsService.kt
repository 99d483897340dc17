package com.obmebex.selvolix.util

import android.app.Application
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * [FirebaseAnalyticsService] on Firebase Analytics: parameters become a Bundle, screens are
 * "screen_view" events.
 */
class AndroidFirebaseAnalyticsService(application: Application) : FirebaseAnalyticsService {
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(application)

    override fun logEvent(name: String, params: Map<String, Any>) {
        val bundle = Bundle()
        params.forEach { (key, value) ->
            when (value) {
                is String -> bundle.putString(key, value)
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Double -> bundle.putDouble(key, value)
                is Float -> bundle.putFloat(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                else -> bundle.putString(key, value.toString())
            }
        }
        firebaseAnalytics.logEvent(name, bundle)
    }

    override fun setCurrentScreen(screenName: String) {
        logEvent("screen_view", mapOf("screen_name" to screenName, "screen_class" to screenName))
    }
}

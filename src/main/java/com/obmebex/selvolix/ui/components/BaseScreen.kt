/*
 * Wraps a screen's content with analytics and lifecycle hooks. When the screen first appears, it
 * reports its name to Firebase and Gemius. While it stays composed, it logs foreground and
 * background changes and passes them to the caller's callbacks before drawing the content.
 */
package com.obmebex.selvolix.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.obmebex.selvolix.util.AppLifecycleObserver
import com.obmebex.selvolix.util.FirebaseAnalyticsService
import com.obmebex.selvolix.util.GemiusHelper
import com.obmebex.selvolix.util.rememberContext
import org.koin.compose.koinInject

@Composable
fun BaseScreen(
    screenName: String,
    onForeground: () -> Unit = {},
    onBackground: () -> Unit = {},
    content: @Composable () -> Unit
) {
    val firebaseAnalytics = koinInject<FirebaseAnalyticsService>()
    val context = rememberContext()

    // Keyed on Unit, so the page view is sent once each time the screen enters composition, not on
    // every recomposition; a later change to screenName is not reported.
    LaunchedEffect(Unit) {
        // Firebase Analytics
        firebaseAnalytics.setCurrentScreen(screenName)

        // Gemius Analytics
        GemiusHelper.sendPageViewEvent(
            context = context,
            screenName = screenName
        )

        println("Screen viewed: $screenName")
    }

    AppLifecycleObserver(
        onForeground = {
            println("$screenName: App entered foreground")
            onForeground()
        },
        onBackground = {
            println("$screenName: App entered background")
            onBackground()
        }
    )

    content()
}

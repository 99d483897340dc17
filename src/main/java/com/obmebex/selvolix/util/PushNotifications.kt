package com.obmebex.selvolix.util

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import org.koin.mp.KoinPlatform

/**
 * Whether the user lets the app post notifications (the Android context comes from Koin).
 */
fun arePushNotificationsEnabled(): Boolean {
    val context = KoinPlatform.getKoin().get<Context>()
    return NotificationManagerCompat.from(context).areNotificationsEnabled()
}

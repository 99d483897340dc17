package com.obmebex.selvolix.util

import android.content.Context
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

/** A tablet: the smallest screen width is at least 600 dp. */
@Composable
fun rememberIsTablet(): Boolean = LocalConfiguration.current.smallestScreenWidthDp >= 600

@Composable
fun rememberContext(): Context = LocalContext.current

/** The app's version name, e.g. "1.2.3"; empty when it can't be read. */
@Composable
fun rememberAppVersion(): String {
    val context = LocalContext.current
    return remember(context) {
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
        } catch (e: Exception) {
            ""
        }
    }
}

/** The system's version, e.g. "Android 14". */
@Composable
fun rememberOsVersion(): String = remember { "Android ${Build.VERSION.RELEASE}" }

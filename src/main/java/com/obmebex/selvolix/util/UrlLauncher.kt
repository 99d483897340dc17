package com.obmebex.selvolix.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/**
 * Opens web pages, mail links and store pages in the apps that handle them.
 */
class UrlLauncher(private val context: Context) {

    companion object {
        private const val TAG = "UrlLauncher"
        private const val RMF_ON_PACKAGE = "com.obmebex.rmfon"
        private const val DEVELOPER_PAGE = "https://play.google.com/store/apps/developer?id=Obmebex"
    }

    /** http(s) pages and mailto: links go to whatever app handles them. */
    suspend fun openUrl(url: String) {
        start(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** The sister radio app if it is installed, else its store page. */
    suspend fun openRmfOnApp() {
        val launch = context.packageManager.getLaunchIntentForPackage(RMF_ON_PACKAGE)
        if (launch != null) start(launch) else openStorePage(RMF_ON_PACKAGE)
    }

    /** This app's own store page, where it can be rated. */
    suspend fun openSelvoLixApp() {
        openStorePage(context.packageName)
    }

    suspend fun openRmfDeveloperApps() {
        openUrl(DEVELOPER_PAGE)
    }

    private fun openStorePage(packageName: String) {
        if (!start(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))) {
            start(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    private fun start(intent: Intent): Boolean = try {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        true
    } catch (e: ActivityNotFoundException) {
        Log.w(TAG, "No app for ${intent.data}")
        false
    }
}

@Composable
fun rememberUrlLauncher(): UrlLauncher {
    val context = LocalContext.current
    return remember(context) { UrlLauncher(context) }
}

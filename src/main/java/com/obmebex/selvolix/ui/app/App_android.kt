/*
 * Wraps the main App screen with update UI: a snackbar once an update has downloaded, and a banner
 * showing download progress. Every flag and value comes in as a parameter and every action goes
 * back out through a callback, so the caller owns update and deep-link state. The slug and its
 * consumed callback pass straight through to App.
 */
package com.obmebex.selvolix.ui.app

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obmebex.selvolix.updates.UpdateDownloadProgress
import com.obmebex.selvolix.updates.UpdateDownloadedSnackbar

@Composable
fun AppWithUpdates(
    updateDownloaded: Boolean = false,
    onRestartApp: () -> Unit = {},
    onDismissUpdate: () -> Unit = {},
    downloadProgress: Int = 0,
    showDownloadProgress: Boolean = false,
    deepLinkPodcastSlug: String? = null,
    onDeepLinkConsumed: () -> Unit = {},
) {
    // Box children stack in order. Both overlays sit bottom-center with 80dp padding, so they
    // share one spot and the progress banner draws above the snackbar.
    Box(modifier = Modifier.fillMaxSize()) {
        App(
            deepLinkPodcastSlug = deepLinkPodcastSlug,
            onDeepLinkConsumed = onDeepLinkConsumed,
        )

        // Update downloaded snackbar
        UpdateDownloadedSnackbar(
            isUpdateDownloaded = updateDownloaded,
            onRestartApp = onRestartApp,
            onDismiss = onDismissUpdate,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 80.dp)
        )

        // Download progress banner
        UpdateDownloadProgress(
            isDownloading = showDownloadProgress,
            progress = downloadProgress,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 80.dp)
        )
    }
}

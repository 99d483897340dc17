/*
 * Compose UI for the in-app update: one card shows the percentage while the update downloads, and
 * another offers dismiss and restart buttons once it has downloaded. Both are driven only by the
 * flags and callbacks the caller passes. They hold no state of their own and draw nothing while
 * their flag is false.
 */
package com.obmebex.selvolix.updates

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The button labels are kept as top-level values and passed as the content slot of the two buttons
 * below.
 */
val laterButtonLambda: @Composable RowScope.() -> Unit = {
    Text("Później")
}

val restartButtonLambda: @Composable RowScope.() -> Unit = {
    Text("Uruchom ponownie")
}

/**
 * Shown once the update has downloaded: "Później" dismisses it, "Uruchom ponownie" installs the
 * update and restarts the app.
 */
@Composable
fun UpdateDownloadedSnackbar(
    isUpdateDownloaded: Boolean,
    onRestartApp: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Returning early adds nothing to the layout, so the caller can keep this in its tree and just
    // toggle the flag.
    if (!isUpdateDownloaded) return
    Surface(
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.inverseSurface,
        contentColor = MaterialTheme.colorScheme.inverseOnSurface,
        shadowElevation = 6.dp,
    ) {
        Column(Modifier.padding(16.dp)) {
            Text("Aktualizacja została pobrana")
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
            ) {
                OutlinedButton(onClick = onDismiss, content = laterButtonLambda)
                // Only the callbacks run here; installing or restarting is left to onRestartApp.
                Button(onClick = onRestartApp, content = restartButtonLambda)
            }
        }
    }
}

/** A bar with the percentage while the update downloads. */
@Composable
fun UpdateDownloadProgress(
    isDownloading: Boolean,
    progress: Int,
    modifier: Modifier = Modifier,
) {
    if (!isDownloading) return
    Surface(
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp),
        shape = MaterialTheme.shapes.medium,
        shadowElevation = 6.dp,
    ) {
        Column(Modifier.padding(16.dp)) {
            Text("Pobieranie aktualizacji: $progress%")
            LinearProgressIndicator(
                progress = { progress.coerceIn(0, 100) / 100f },
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            )
        }
    }
}

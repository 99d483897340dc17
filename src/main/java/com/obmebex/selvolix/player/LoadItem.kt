package com.obmebex.selvolix.player

import android.support.v4.media.MediaBrowserCompat
import android.util.Log
import androidx.media.MediaBrowserServiceCompat

/**
 * Carga un item concreto (radio o episode) para el MediaBrowser.
 */
internal fun RadioService.loadItem(
    itemId: String,
    result: MediaBrowserServiceCompat.Result<MediaBrowserCompat.MediaItem>
) {
    try {
        val item = when {
            itemId == "radio" -> createPlayableMediaItem(
                id = "radio",
                title = "Sample Station",
                subtitle = "Live",
                mediaUri = "Sample Station Stream",
                artworkUri = null
            )
            itemId.startsWith("episode_") -> {
                // El id del episodio se interpreta, pero no se construye ningún item
                itemId.removePrefix("episode_").toIntOrNull()
                null
            }
            else -> null
        }
        // An unknown id, and any episode id, is answered with null.
        result.sendResult(item)
    } catch (e: Exception) {
        Log.e("RadioService", "Error loading item $itemId", e)
        // A result is still sent on failure so the browser request gets an answer.
        result.sendResult(null)
    }
}

/*
 * Waits the given delay, then reloads the service's current stream URL into the player and starts
 * playback. With no URL it returns, and any player failure is only logged.
 */
package com.obmebex.selvolix.player

import android.util.Log

import androidx.media3.common.MediaItem

internal suspend fun RadioService.scheduleRetryBody(delayMs: Long) {
    kotlinx.coroutines.delay(delayMs)
    val url = streamUrl ?: return
    Log.i("RadioService", "Attempting network reconnection #$retryCount")
    try {
        exoPlayer.setMediaItem(MediaItem.fromUri(decorateObleNoUrl(url)))
        exoPlayer.prepare()
        exoPlayer.play()
    } catch (e: Exception) {
        Log.e("RadioService", "Retry #$retryCount failed", e)
    }
}

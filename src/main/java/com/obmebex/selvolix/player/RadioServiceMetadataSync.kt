/*
 * Pushes a live-stream playlist update into RadioService state, then calls updateMetadata and
 * updateNotification. On-demand and podcast playback ignore the update.
 */
package com.obmebex.selvolix.player

import com.obmebex.selvolix.data.model.PlaylistResponse

internal suspend fun RadioService.applyPlaylistResponse(response: PlaylistResponse?) {
    if (isOnDemand() || isPodcastMode) return

    // A null response falls back to fixed default text and clears the cover URL.
    val newTitle = response?.title ?: "RMF FM"
    val newArtist = response?.author ?: "Live"
    val newCoverUrl = response?.hiresCoverBigUrl

    // This is compared before currentCoverUrl is overwritten, so the bitmap reloads only when the
    // URL actually changes, null included.
    val urlChanged = newCoverUrl != currentCoverUrl
    currentTitle = newTitle
    currentArtist = newArtist
    currentCoverUrl = newCoverUrl

    isPodcastMode = false
    RadioPlayer.setIsPodcast(false)

    if (urlChanged) {
        loadCoverBitmap(newCoverUrl)
    }

    updateMetadata()
    updateNotification()
}

/*
 * Refreshes now-playing state from the playlist repository, forcing an immediate fetch when no
 * track was passed in. It then copies the current track into the service and pushes the updated
 * metadata and notification.
 */
package com.obmebex.selvolix.player

import com.obmebex.selvolix.data.model.PlaylistResponse

internal suspend fun RadioService.playInternalBody(track: PlaylistResponse?) {
    // Force a playlist fetch when no track is known
    if (track == null) {
        try { playlistRepository.refreshNow() } catch (e: Exception) {}
    }
    val resolvedTrack = playlistRepository.currentTrack.value
    // Title and artist keep their previous values when no track resolves, but the cover URL is
    // reset to null.
    currentTitle = resolvedTrack?.title ?: currentTitle
    currentArtist = resolvedTrack?.author ?: currentArtist
    currentCoverUrl = resolvedTrack?.hiresCoverBigUrl
    loadCoverBitmap(currentCoverUrl)
    updateMetadata()
    updateNotification()
}

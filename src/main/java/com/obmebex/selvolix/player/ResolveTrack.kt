package com.obmebex.selvolix.player

import com.obmebex.selvolix.data.model.PlaylistResponse

/**
 * Actualiza metadata en directo y resuelve portada asociada.
 */
internal suspend fun RadioService.resolveTrack(track: PlaylistResponse?) {
    // Only a null track triggers a refresh. The passed track is never read; the repository's
    // current value is used instead.
    if (track == null) {
        try {
            playlistRepository.refreshNow()
        } catch (e: Exception) {
            // Los fallos de refresco se ignoran; se usa la pista ya conocida
        }
    }
    val resolvedTrack = playlistRepository.currentTrack.value

    currentTitle = resolvedTrack?.title ?: currentTitle
    currentArtist = resolvedTrack?.author ?: currentArtist
    // Unlike title and artist, the cover URL is cleared when no track is known.
    currentCoverUrl = resolvedTrack?.hiresCoverBigUrl
    loadCoverBitmap(currentCoverUrl)
    updateMetadata()
    updateNotification()
}

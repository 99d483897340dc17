package com.obmebex.selvolix.player

/**
 * Refresca la portada y actualiza metadata y notificación.
 */
internal suspend fun RadioService.refreshCoverAndNotify() {
    // The cover loads first so the metadata and notification built next can show it.
    loadCoverBitmap(currentCoverUrl)
    updateMetadata()
    updateNotification()
}

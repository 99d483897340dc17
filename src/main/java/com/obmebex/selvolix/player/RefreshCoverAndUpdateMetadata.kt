/*
 * Reloads the current cover, then updates only metadata, not the notification.
 */
package com.obmebex.selvolix.player

internal suspend fun RadioService.refreshCoverAndUpdateMetadata() {
    loadCoverBitmap(currentCoverUrl)
    updateMetadata()
}

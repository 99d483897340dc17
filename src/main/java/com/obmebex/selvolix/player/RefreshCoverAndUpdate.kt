/*
 * Loads the current cover first so metadata and notification show it.
 */
package com.obmebex.selvolix.player

internal suspend fun RadioService.refreshCoverAndUpdate() {
    loadCoverBitmap(currentCoverUrl)
    updateMetadata()
    updateNotification()
}

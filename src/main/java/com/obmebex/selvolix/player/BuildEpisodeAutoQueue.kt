/*
 * Builds an episode's auto-queue through buildAutoQueueForEpisode; any exception is logged under
 * the RadioService tag and not rethrown to the caller.
 */
package com.obmebex.selvolix.player

import android.util.Log

internal suspend fun RadioService.buildEpisodeAutoQueue(
    episodeId: Int,
    currentUrl: String?,
    currentTitle: String?,
    currentArtist: String?
) {
    try {
        buildAutoQueueForEpisode(
            episodeId,
            currentUrl,
            currentArtist,
            currentTitle
        )
    } catch (e: Exception) {
        Log.e("RadioService", "Error building auto-queue for episode $episodeId", e)
    }
}

/*
 * Once stored progress is at least 100 percent, marks the episode completed at the current time.
 */
package com.obmebex.selvolix.player

import com.obmebex.selvolix.util.TimeProvider

internal suspend fun RadioService.trackEpisodeCompletion(episodeId: Int) {
    val percent = playbackStore.getProgressPercent(episodeId)
    if (percent >= 100) {
        playbackStore.markCompleted(episodeId, completed = true, nowMs = TimeProvider.nowMs())
    }
}

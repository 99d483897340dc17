/*
 * Serializable record of an episode queued for automatic playback, whose titles and cover URL may
 * be null.
 */
package com.obmebex.selvolix.player

import kotlinx.serialization.Serializable

@Serializable
data class AutoQueueItem(
    val episodeId: Int,
    val url: String,
    val episodeTitle: String?,
    val podcastTitle: String?,
    val coverUrl: String?,
)

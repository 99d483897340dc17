/*
 * Holds one page of episodes with its pagination details and podcast data, for kotlinx
 * serialization.
 */
package com.obmebex.selvolix.data.model

import kotlinx.serialization.Serializable

@Serializable
data class EpisodesResponse(
    val episodes: List<Episode>,
    val pagination: Pagination,
    val podcast: PodcastData
)

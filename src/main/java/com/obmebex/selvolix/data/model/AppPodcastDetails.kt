/*
 * Describes one podcast as decoded from JSON by kotlinx.serialization, with snake_case keys mapped
 * to camelCase properties, flags held as Int and categories decoded as a nested list of
 * AppPodcastCategory.
 */
package com.obmebex.selvolix.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, title, slug and img lack defaults, so decoding fails if any of them is absent, while
 * every other missing key falls back to its default; hideInRmfon becomes 0 when absent but null
 * when the input sends null.
 */
@Serializable
data class AppPodcastDetails(
    val id: Int,
    val title: String,
    val slug: String,
    val url: String? = null,
    val description: String = "",
    val explicit: Int = 0,
    val img: String,
    val status: String = "published",
    val external: Int = 0,
    val archived: String? = null,
    @SerialName("publication_datetime") val publicationDatetime: String? = null,
    @SerialName("end_datetime") val endDatetime: String? = null,
    @SerialName("spotify_id") val spotifyId: String? = null,
    @SerialName("apple_id") val appleId: String? = null,
    @SerialName("google_id") val googleId: String? = null,
    @SerialName("author_name") val authorName: String = "",
    @SerialName("author_email") val authorEmail: String = "",
    val copyright: String? = null,
    val type: String = "original",
    @SerialName("episodes_order") val episodesOrder: String = "desc",
    val options: String? = null,
    @SerialName("website_id") val websiteId: Int = 0,
    val tags: String? = null,
    @SerialName("hide_in_rmfon") val hideInRmfon: Int? = 0,
    val categories: List<AppPodcastCategory> = emptyList(),
    @SerialName("number_of_episodes") val numberOfEpisodes: Int = 0,
    @SerialName("latest_episode_datetime") val latestEpisodeDatetime: String = "",
    val rss: String = ""
)

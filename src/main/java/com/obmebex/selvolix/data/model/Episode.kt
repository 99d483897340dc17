/*
 * Decodes one episode record from JSON, mapping snake_case keys onto properties.
 */
package com.obmebex.selvolix.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent description, end_datetime or podcast keys decode as null and an absent duration as 0; any
 * other missing key makes decoding fail.
 */
@Serializable
data class Episode(
    val id: Int,
    val title: String,
    val description: String? = null,
    val img: String,
    @SerialName("publication_datetime")
    val publicationDatetime: String,

    @SerialName("end_datetime")
    val endDatetime: String? = null,

    val uuid: String,
    @SerialName("podcast_id")
    val podcastId: Int,

    val duration: Int = 0,
    val filename: String,
    @SerialName("publication_timestamp")
    val publicationTimestamp: Long,
    val podcast: PodcastData? = null
)

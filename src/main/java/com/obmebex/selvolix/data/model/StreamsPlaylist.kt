/*
 * Decodes a playlist whose metadata sits under the "@attributes" key, with items as plain strings.
 */
package com.obmebex.selvolix.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StreamsPlaylist(
    @SerialName("@attributes") val attributes: StreamsAttributes,
    val item: List<String>
)

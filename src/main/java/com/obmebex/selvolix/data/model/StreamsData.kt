/*
 * Serializable wrapper whose one playlist field holds the decoded StreamsPlaylist object.
 */
package com.obmebex.selvolix.data.model

import kotlinx.serialization.Serializable

@Serializable
data class StreamsData(val playlist: StreamsPlaylist)

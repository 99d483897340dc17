/*
 * Serializable response holding a mode string and a list of played songs.
 */
package com.obmebex.selvolix.data.model

import kotlinx.serialization.Serializable

/**
 * Fields missing from the input decode as mode "default" and an empty playlist.
 */
@Serializable
data class PlayedSongsResponse(
    val mode: String = "default",
    val playlist: List<PlayedSong> = emptyList()
)

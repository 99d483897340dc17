package com.obmebex.selvolix.data.db

import androidx.room.RoomDatabaseConstructor

/**
 * Each platform must supply an actual object that builds the concrete database.
 */
@Suppress("KotlinNoActualForExpect")
expect object PodcastPlaybackDatabaseConstructor : RoomDatabaseConstructor<PodcastPlaybackDatabase>

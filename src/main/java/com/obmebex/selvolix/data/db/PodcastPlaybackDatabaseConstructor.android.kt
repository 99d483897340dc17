/*
 * Lets Room create the database instance by returning a new PodcastPlaybackDatabase_Impl.
 */
package com.obmebex.selvolix.data.db

import androidx.room.RoomDatabaseConstructor

object PodcastPlaybackDatabaseConstructor : RoomDatabaseConstructor<PodcastPlaybackDatabase> {
    override fun initialize(): PodcastPlaybackDatabase = PodcastPlaybackDatabase_Impl()
}

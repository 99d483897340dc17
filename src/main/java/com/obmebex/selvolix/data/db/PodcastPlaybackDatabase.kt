/*
 * Declares the Room database, which holds only the episode_playback table at schema version 2,
 * exposes its DAO and is built through PodcastPlaybackDatabaseConstructor.
 */
package com.obmebex.selvolix.data.db

import androidx.room.ConstructedBy
import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [EpisodePlaybackEntity::class],
    version = 2,
    exportSchema = false
)
@ConstructedBy(PodcastPlaybackDatabaseConstructor::class)
abstract class PodcastPlaybackDatabase : RoomDatabase() {
    abstract fun episodePlaybackDao(): EpisodePlaybackDao
}

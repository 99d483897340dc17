/*
 * Builds the Room database stored in the file podcast_playback.db from the application context.
 */
package com.obmebex.selvolix.data.db

import androidx.room.Room

import com.obmebex.selvolix.SelvolixApplication

fun createPodcastPlaybackDatabase(): PodcastPlaybackDatabase {
    // SelvolixApplication.getInstance() must already be set before the first call.
    val context = SelvolixApplication.getInstance().applicationContext

    return Room.databaseBuilder(
        context = context,
        klass = PodcastPlaybackDatabase::class.java,
        name = "podcast_playback.db"
    )
        .fallbackToDestructiveMigration(dropAllTables = true)
        .build()
}

package com.obmebex.selvolix.data.db

import androidx.room.Room

import com.obmebex.selvolix.SelvolixApplication

actual fun createPodcastPlaybackDatabase(): PodcastPlaybackDatabase {
    // SelvolixApplication.instance must already be set before the first call.
    val context = SelvolixApplication.instance.applicationContext

    return Room.databaseBuilder(
        context = context,
        klass = PodcastPlaybackDatabase::class.java,
        name = "podcast_playback.db"
    )
        .fallbackToDestructiveMigration(dropAllTables = true)
        .build()
}

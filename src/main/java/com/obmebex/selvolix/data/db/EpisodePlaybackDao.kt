/*
 * Declares Room access to the episode_playback table: upsert and delete keyed by episode id, a
 * one-shot lookup, and two Flow queries that re-emit their whole result whenever the table
 * changes.
 */
package com.obmebex.selvolix.data.db

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface EpisodePlaybackDao {
    @Upsert
    suspend fun upsert(entity: EpisodePlaybackEntity)

    @Query("SELECT * FROM episode_playback")
    fun observeAll(): Flow<List<EpisodePlaybackEntity>>

    @Query("SELECT episodeId FROM episode_playback WHERE isCompleted = 1")
    fun observeCompletedEpisodeIds(): Flow<List<Int>>

    @Query("SELECT * FROM episode_playback WHERE episodeId = :episodeId LIMIT 1")
    suspend fun getById(episodeId: Int): EpisodePlaybackEntity?

    @Query("DELETE FROM episode_playback WHERE episodeId = :episodeId")
    suspend fun deleteById(episodeId: Int)
}

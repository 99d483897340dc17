/*
 * Defines one stored playback record per episode, keyed by episodeId, holding progress, position,
 * completion and update time.
 */
package com.obmebex.selvolix.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "episode_playback")
data class EpisodePlaybackEntity(
    @PrimaryKey val episodeId: Int,
    val progressPercent: Int,
    val positionMs: Long,
    val isCompleted: Boolean,
    val updatedAtMs: Long
)

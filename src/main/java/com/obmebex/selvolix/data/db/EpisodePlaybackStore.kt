/*
 * Keeps one playback row per episode, holding progress percent, position in ms, a completion flag
 * and an update time. The observe methods turn the DAO's streams into lookup maps or a set.
 * markCompleted and updateProgress each read the current row before upserting a merged one, so
 * progress never drops and completion stays set until markCompleted(false) deletes the row.
 */
package com.obmebex.selvolix.data.db

import kotlin.math.max
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class EpisodePlaybackStore(
    private val db: PodcastPlaybackDatabase,
) {
    private val dao = db.episodePlaybackDao()

    /**
     * Progreso por episodio (0..100).
     * Nota: incluye entradas completadas (100) porque se basa en progressPercent.
     */
    fun observeProgressPercentByEpisodeId(): Flow<Map<Int, Int>> =
        dao.observeAll().map { list ->
            list
                .filter { it.progressPercent > 0 }
                .associate { it.episodeId to it.progressPercent.coerceIn(0, 100) }
        }

    fun observeCompletedEpisodeIds(): Flow<Set<Int>> =
        dao.observeCompletedEpisodeIds().map { it.toSet() }

    /**
     * Posiciones (ms) por episodio.
     * Solo para NO completados y con positionMs > 0.
     */
    fun observePositionMsByEpisodeId(): Flow<Map<Int, Long>> =
        dao.observeAll().map { list ->
            list
                .filter { !it.isCompleted && it.positionMs > 0L }
                .associate { it.episodeId to it.positionMs }
        }

    suspend fun markCompleted(episodeId: Int, completed: Boolean, nowMs: Long) {
        if (!completed) {
            // Lo removemos de "completados" y dejamos que quede como 0%/0ms.
            dao.deleteById(episodeId)
            return
        }
        // If the stored row carries a later updatedAtMs than nowMs, it is written back unchanged,
        // even when it is not marked completed.
        val existing = dao.getById(episodeId)
        val updated = EpisodePlaybackEntity(
            episodeId = episodeId,
            progressPercent = 100,
            // Completed episodes store 0 ms, as in updateProgress.
            positionMs = 0L,
            isCompleted = true,
            updatedAtMs = nowMs,
        )
        // Evita que un timestamp viejo pise una entrada ya más nueva.
        dao.upsert(if (existing != null && existing.updatedAtMs > nowMs) existing else updated)
    }

    suspend fun updateProgress(episodeId: Int, percent: Int, positionMs: Long, nowMs: Long) {
        // Out-of-range input is clamped, so 150 becomes 100 and a negative position becomes 0.
        val safePercent = percent.coerceIn(0, 100)
        val safePositionMs = positionMs.coerceAtLeast(0L)

        val existing = dao.getById(episodeId)
        // Nunca bajamos el progreso visual.
        val effectivePercent = max(existing?.progressPercent ?: 0, safePercent)

        // Completion is sticky: with a completed row at 100, a later call with 40% still stores
        // 100% and completed.
        val finalCompleted = existing?.isCompleted == true || effectivePercent >= 100
        val effectivePositionMs = when {
            finalCompleted -> 0L
            // A zero position does not erase a saved one unless the percent rose; for example, a
            // stored 40% at 90000 ms, updated with 40% and 0 ms, keeps 90000 ms.
            safePositionMs == 0L &&
                (existing?.positionMs ?: 0L) > 0L &&
                effectivePercent == (existing?.progressPercent ?: 0) -> existing!!.positionMs
            else -> safePositionMs
        }

        dao.upsert(
            EpisodePlaybackEntity(
                episodeId = episodeId,
                progressPercent = effectivePercent,
                positionMs = effectivePositionMs,
                isCompleted = finalCompleted,
                updatedAtMs = nowMs,
            )
        )
    }

    /**
     * Both getters return 0 when no row exists.
     */
    suspend fun getProgressPercent(episodeId: Int): Int = dao.getById(episodeId)?.progressPercent ?: 0

    suspend fun getPositionMs(episodeId: Int): Long = dao.getById(episodeId)?.positionMs ?: 0L
}

/*
 * Checks EpisodePlaybackStore as built by the Koin graph of the test application, using episode 7
 * throughout. Progress and position keep their highest values. Completion reads as 100 percent
 * until it is cleared. Clearing completion resets progress to zero.
 */
package com.obmebex.selvolix.data

import com.obmebex.selvolix.data.db.EpisodePlaybackStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** Podcast progress kept in Room (the committed _Impl files), as the app's Koin graph builds it. */
@RunWith(RobolectricTestRunner::class)
class EpisodePlaybackStoreTest {
    @After fun tearDown() = stopKoin()

    @Test fun progressNeverGoesDownAndCompletionStaysUntilCleared() = runBlocking {
        val store = GlobalContext.get().get<EpisodePlaybackStore>()
        store.updateProgress(7, percent = 40, positionMs = 120_000, nowMs = 1_000)
        // A lower percent and position written at a later time leave 40 and 120 000 ms in place.
        store.updateProgress(7, percent = 30, positionMs = 0, nowMs = 2_000)
        assertEquals(40 to 120_000L, store.getProgressPercent(7) to store.getPositionMs(7))

        store.markCompleted(7, completed = true, nowMs = 3_000)
        // Progress written after completion must not end the completed state.
        store.updateProgress(7, percent = 10, positionMs = 5_000, nowMs = 4_000)
        assertEquals(setOf(7), store.observeCompletedEpisodeIds().first())
        // While the episode is completed, the observed progress is 100, even though 40 and later
        // 10 were written.
        assertEquals(mapOf(7 to 100), store.observeProgressPercentByEpisodeId().first())

        store.markCompleted(7, completed = false, nowMs = 5_000)
        // Clearing completion also drops the stored percent to 0, not back to 40.
        assertEquals(0 to emptySet<Int>(), store.getProgressPercent(7) to store.observeCompletedEpisodeIds().first())
    }
}

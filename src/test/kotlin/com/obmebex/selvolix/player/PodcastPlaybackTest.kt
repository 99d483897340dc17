/*
 * Drives the podcast episodes screen and podcast playback with the app's own Koin graph, ExoPlayer
 * and RadioService against the loopback feed server. Each test starts from episodesVm and loaded,
 * which block until the episode list has arrived, then acts through PlayerPodcastViewModel and
 * reads results from RadioPlayer's shared state flows and the EpisodePlaybackStore. Intents the
 * view model sends reach the service only when deliver is called, so every action that starts,
 * skips or replaces an episode is followed by service = deliver(service). The controller kept in
 * service is what tearDown destroys after each test.
 */
package com.obmebex.selvolix.player

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToIndex
import com.obmebex.selvolix.data.db.EpisodePlaybackStore
import com.obmebex.selvolix.player.PlayerTestSupport.deliver
import com.obmebex.selvolix.player.PlayerTestSupport.koin
import com.obmebex.selvolix.player.PlayerTestSupport.runUntil
import com.obmebex.selvolix.ui.components.player.PlayerPodcastViewModel
import com.obmebex.selvolix.ui.screens.podcasts.PodcastEpisodes
import com.obmebex.selvolix.ui.screens.podcasts.PodcastEpisodesUiState
import com.obmebex.selvolix.ui.screens.podcasts.PodcastEpisodesViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ServiceController

/** The podcast episodes screen and podcast playback through PlayerPodcastViewModel and RadioService. */
@RunWith(RobolectricTestRunner::class)
class PodcastPlaybackTest {
    /**
     * The Android compose rule gives a real ComponentActivity, which the episodes screen needs for
     * setContent; tests that only drive view models leave it unused.
     */
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()
    /**
     * Stays null in tests that never call deliver, and tearDown then has no service to destroy;
     * each deliver call stores the controller it returns, so later deliveries reuse the same
     * service instance.
     */
    private var service: ServiceController<RadioService>? = null

    /**
     * Starts the feed server, installs the compose resources provider and the MP3 decoder before
     * every test.
     */
    @Before fun setUp() = PlayerTestSupport.setUp()
    /**
     * Runs after every test, even a failed one, so the server, the Koin graph and the service
     * never leak into the next test.
     */
    @After fun tearDown() = PlayerTestSupport.tearDown(service)

    /**
     * The slug is passed as a Koin parameter, so the view model loads that podcast's episodes.
     */
    private fun episodesVm(slug: String): PodcastEpisodesViewModel =
        GlobalContext.get().get { parametersOf(slug) }

    /**
     * Polls with runUntil's default 30-second limit and fails through its check if the list never
     * loads; the cast only happens once Success has been seen.
     */
    private fun loaded(vm: PodcastEpisodesViewModel): PodcastEpisodesUiState.Success {
        runUntil { vm.uiState.value is PodcastEpisodesUiState.Success }
        return vm.uiState.value as PodcastEpisodesUiState.Success
    }

    @Test
    fun episodesOfTwoPodcastsLoadWithPage2() {
        // The slug is passed twice on purpose: once to build the view model and once to the screen
        // itself.
        val vm = episodesVm("felieton-example-host")
        val player = koin<PlayerPodcastViewModel>()
        compose.setContent { PodcastEpisodes(vm, player, "felieton-example-host") }
        // A page-1 title is awaited first because the semantics tree stays empty until the feed
        // reply has been composed.
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("Felieton dnia – odcinek 7")).fetchSemanticsNodes().isNotEmpty() }
        // Page 1 of this podcast holds 5 episodes, so the card at index 4 is the last one.
        assertEquals(5, loaded(vm).episodes.size)
        // the last card of page 1 asks for page 2
        compose.onAllNodes(hasScrollToIndexAction()).onLast().performScrollToIndex(4)
        // Lets the scroll settle and the page-2 request start before the state is polled.
        compose.waitForIdle()
        // Waits for currentPage rather than the list size, which would also change if page 1 were
        // reloaded.
        compose.waitUntil(20_000) { (vm.uiState.value as? PodcastEpisodesUiState.Success)?.currentPage == 2 }
        // Page 2 adds 2 episodes: 5 + 2 = 7, which makes index 6 the new last card.
        assertEquals(7, loaded(vm).episodes.size)
        compose.onAllNodes(hasScrollToIndexAction()).onLast().performScrollToIndex(6)
        // This title is only present once page 2's last card has actually been composed, not just
        // loaded into the state.
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Felieton dnia – odcinek 1")).fetchSemanticsNodes().isNotEmpty() }
        // swipe to the other podcast: its episodes load on their own page
        compose.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToIndex(1)
        // This title belongs to the second podcast, so its presence proves its own page loaded its
        // own list.
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("Rozmowy wieczorne – odcinek 2")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun playingAnEpisodeRecordsProgressAndCompletion() {
        // Index 0 of this podcast's queue is episode 10101, which the asserts below rely on.
        val state = loaded(episodesVm("felieton-example-host"))
        val player = koin<PlayerPodcastViewModel>()
        val store = koin<EpisodePlaybackStore>()
        // The view model only sends the intent; nothing plays until deliver hands it to the
        // service.
        player.setCurrentQueue(state.episodes, 0, state.podcastData, state.podcastData.slug)
        service = deliver(service)
        runUntil { RadioPlayer.isPlaying.value }
        assertTrue(RadioPlayer.isPlayingPodcast.value)
        assertEquals(10101, RadioPlayer.currentEpisodeId.value)
        // The progress store is a suspend API, so each poll blocks on it; the first poll that sees
        // more than 0 shows that the tracking loop has written progress.
        runUntil { runBlocking { store.getProgressPercent(10101) } > 0 }
        // playedEpisodes only takes the id once the episode counts as complete, which the test
        // reaches by letting the short audio file play to its end.
        runUntil { player.playedEpisodes.value.contains(10101) }
        assertEquals(100, runBlocking { store.getProgressPercent(10101) })
        // completion sticks: a lower percent afterwards does not clear it
        runBlocking { store.updateProgress(10101, 10, 1000L, Long.MAX_VALUE) }
        assertEquals(100, runBlocking { store.getProgressPercent(10101) })
    }

    @Test
    fun startingAnotherEpisodeLeavesOneTrackingLoop() {
        val state = loaded(episodesVm("felieton-example-host"))
        val player = koin<PlayerPodcastViewModel>()
        // Counts the active child jobs of the view model's scope, so an extra progress loop left
        // running from the first episode would raise the count.
        fun running() = player.viewModelScope.coroutineContext[Job]!!.children.count { it.isActive }
        player.setCurrentQueue(state.episodes, 0, state.podcastData, state.podcastData.slug)
        service = deliver(service)
        runUntil { RadioPlayer.isPlaying.value }
        // Seven seconds of idling lets every loop the first episode starts get going before the
        // baseline is taken.
        PlayerTestSupport.idle(7_000)
        val afterFirst = running()
        // Index 3 replaces the queue while the first episode is still playing.
        player.setCurrentQueue(state.episodes, 3, state.podcastData, state.podcastData.slug)
        service = deliver(service)
        PlayerTestSupport.idle(7_000)
        // An equal count means the new episode's loop took the old one's place instead of running
        // beside it.
        assertEquals(afterFirst, running())
    }

    @Test
    fun nextAndPreviousFollowTheQueue() {
        val state = loaded(episodesVm("felieton-example-host"))
        val player = koin<PlayerPodcastViewModel>()
        // Starting at index 2 (episode 10103) gives the queue neighbours on both sides.
        player.setCurrentQueue(state.episodes, 2, state.podcastData, state.podcastData.slug)
        service = deliver(service)
        // Read right after deliver with no wait, so the service sets these flows while handling
        // the start command.
        assertTrue(RadioPlayer.hasNextEpisode.value && RadioPlayer.hasPreviousEpisode.value)
        assertEquals(10103, RadioPlayer.currentEpisodeId.value)
        // In this queue, next moves toward index 0: from 10103 it reaches 10102.
        player.playNext()
        service = deliver(service)
        assertEquals(10102, RadioPlayer.currentEpisodeId.value)
        // The service's stream address carries the episode id as its query, which shows the
        // service, and not just the flows, changed episode.
        assertTrue(service!!.get().streamUrl!!.endsWith("episode=10102"))
        player.playPrevious()
        service = deliver(service)
        // Previous moves toward the end of the queue: two steps from 10102 reach 10104.
        player.playPrevious()
        service = deliver(service)
        assertEquals(10104, RadioPlayer.currentEpisodeId.value)
        assertEquals("Felieton dnia – odcinek 4", RadioPlayer.currentEpisodeTitle.value)
        // Playback is awaited last, so the episode reached by skipping actually plays on
        // ExoPlayer.
        runUntil { RadioPlayer.isPlaying.value }
    }
}

package com.obmebex.selvolix.player

import android.app.Notification
import android.support.v4.media.MediaBrowserCompat
import androidx.core.app.NotificationCompat
import androidx.media.ResultCatcher
import androidx.media3.common.Player
import com.obmebex.selvolix.player.PlayerTestSupport.app
import com.obmebex.selvolix.player.PlayerTestSupport.deliver
import com.obmebex.selvolix.player.PlayerTestSupport.idle
import com.obmebex.selvolix.player.PlayerTestSupport.koin
import com.obmebex.selvolix.player.PlayerTestSupport.runUntil
import com.obmebex.selvolix.ui.components.player.PlayerViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** Live radio through PlayerViewModel → RadioPlayer → RadioService → ExoPlayer, the vote and the sleep timer. */
@RunWith(RobolectricTestRunner::class)
class RadioPlaybackTest {
    private var service: ServiceController<RadioService>? = null

    @Before fun setUp() = PlayerTestSupport.setUp()
    @After fun tearDown() = PlayerTestSupport.tearDown(service)

    /** Starts the live stream from the view model and returns it once the player plays. */
    private fun playRadio(states: MutableList<String>): PlayerViewModel {
        val vm = koin<PlayerViewModel>()
        runUntil { vm.currentTrack.value != null }
        vm.play()
        runUntil { shadowOf(app).peekNextStartedService() != null }
        service = deliver(service)
        val player = service!!.get().exoPlayer
        player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) { states += "playing=$isPlaying" }
        })
        runUntil { RadioPlayer.isBuffering.value }
        states += "buffering=true"
        runUntil { RadioPlayer.isPlaying.value }
        return vm
    }

    @Test
    fun liveRadioBuffersPlaysWithPlaylistMetadataAndStops() {
        val states = mutableListOf<String>()
        val vm = playRadio(states)
        val svc = service!!.get()
        assertEquals(listOf("buffering=true", "playing=true"), states)
        assertTrue(svc.streamUrl!!.contains("/media.radio.example/audio/silence.mp3?stream="))
        // now-playing metadata of the playlist feed (order 0), in the media notification
        runUntil { svc.currentTitle == "Bieżący utwór" }
        assertEquals("Wykonawca B", svc.currentArtist)
        val notification: Notification = shadowOf(svc).lastForegroundNotification
        assertEquals("Bieżący utwór", notification.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals(listOf(1, 2), vm.upcoming.value.map { it.order }.take(2))

        vm.stop()
        service = deliver(service)
        idle(200)
        assertFalse(RadioPlayer.isPlaying.value)
        assertFalse(svc.exoPlayer.playWhenReady)
    }

    @Test
    fun voteThanksThenAlreadyVoted() {
        val vm = koin<PlayerViewModel>()
        runUntil { vm.currentTrack.value != null }
        vm.voteUp()
        runUntil { vm.voteMessage.value != null }
        assertEquals(PlayerViewModel.VoteMessage.Thanks, vm.voteMessage.value)
        vm.clearVoteMessage()
        // a second vote on the same song: refused here, and by the server for another listener
        vm.voteDown()
        assertEquals(PlayerViewModel.VoteMessage.AlreadyVoted, vm.voteMessage.value)
        val other = koin<PlayerViewModel>()
        runUntil { other.currentTrack.value != null }
        other.voteDown()
        runUntil { other.voteMessage.value != null }
        assertEquals(PlayerViewModel.VoteMessage.AlreadyVoted, other.voteMessage.value)
        assertEquals(mapOf("sel-7002" to 5), selvolix.feedserver.FeedServer.songVotes.toMap())
    }

    @Test
    fun sleepTimerCountsDownAndStopsPlayback() {
        playRadio(mutableListOf())
        RadioPlayer.setSleepTimer(1)
        service = deliver(service)
        assertEquals(60L, RadioPlayer.sleepTimerRemainingSeconds.value)
        idle(30_000)
        assertEquals(30L, RadioPlayer.sleepTimerRemainingSeconds.value)
        idle(31_000)
        assertEquals(0L, RadioPlayer.sleepTimerRemainingSeconds.value)
        assertFalse(service!!.get().exoPlayer.playWhenReady)
        assertFalse(RadioPlayer.isPlaying.value)
    }

    @Test
    fun mediaBrowserChildrenAndPlayFromRadio() {
        service = deliver(null)
        val svc = service!!.get()
        val root = svc.onGetRoot("com.example.car", 1000, null)
        val children = ResultCatcher.loadChildren(svc, root.rootId)
        assertEquals(listOf("radio", "podcasts"), children.map { it.mediaId })
        assertTrue(children[0].isPlayable && children[1].isBrowsable)
        var podcasts: List<MediaBrowserCompat.MediaItem>? = null
        ResultCatcher.loadChildrenAsync(svc, "podcasts") { podcasts = it }
        runUntil { podcasts != null }
        assertEquals(listOf("podcast_felieton-example-host", "podcast_rozmowy-example"), podcasts!!.map { it.mediaId })

        svc.sessionCallback.onPlayFromMediaId("radio", null)
        runUntil { RadioPlayer.isPlaying.value }
        assertTrue(svc.streamUrl!!.contains("/media.radio.example/audio/silence.mp3?stream="))
        assertFalse(svc.isPodcastMode)
        runUntil { svc.currentTitle == "Bieżący utwór" }
    }
}

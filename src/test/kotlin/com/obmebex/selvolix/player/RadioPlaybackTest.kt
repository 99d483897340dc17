/*
 * Runs live radio through the whole chain, from PlayerViewModel through RadioPlayer and
 * RadioService to ExoPlayer decoding the server's silent MP3, along with voting, the sleep timer
 * and the media browser interface. playRadio is the shared start-up: it waits for the playlist,
 * records the buffering and playing states as they are set, sends play, hands the queued intent to
 * the service with deliver and waits until RadioPlayer reports playing. Tests then read the
 * service instance through service!!.get() and the RadioPlayer flows. Every step that makes the
 * app send a service intent is followed by deliver, or the service never sees it.
 */
package com.obmebex.selvolix.player

import android.app.Notification
import android.support.v4.media.MediaBrowserCompat
import androidx.core.app.NotificationCompat
import android.content.ComponentName
import android.content.Intent
import androidx.media.MediaBrowserServiceCompat
import com.obmebex.selvolix.player.PlayerTestSupport.app
import com.obmebex.selvolix.player.PlayerTestSupport.deliver
import com.obmebex.selvolix.player.PlayerTestSupport.idle
import com.obmebex.selvolix.player.PlayerTestSupport.koin
import com.obmebex.selvolix.player.PlayerTestSupport.runUntil
import com.obmebex.selvolix.ui.components.player.PlayerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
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
    /**
     * Holds the controller that deliver returns, so tearDown can destroy the service; it stays
     * null when no test step created a service.
     */
    private var service: ServiceController<RadioService>? = null

    @Before fun setUp() = PlayerTestSupport.setUp()
    @After fun tearDown() = PlayerTestSupport.tearDown(service)

    /** Starts the live stream from the view model and returns it once the player plays. */
    private fun playRadio(states: MutableList<String>): PlayerViewModel {
        // Koin builds the view model, which starts loading the playlist on its own.
        val vm = koin<PlayerViewModel>()
        // Play is sent only after the current track is known.
        runUntil { vm.currentTrack.value != null }
        // the states the service reports may change before a poll, or before a listener could be
        // added to its player once it exists: record them as they are set
        val recorder = CoroutineScope(Dispatchers.Unconfined).launch {
            // An Unconfined coroutine runs at once up to its first suspension, so it is already
            // waiting on isBuffering before vm.play() runs; first returns at the first true value.
            RadioPlayer.isBuffering.first { it }
            states += "buffering=true"
            RadioPlayer.isPlaying.first { it }
            states += "playing=true"
        }
        // play only queues a start intent; the service isn't created until deliver runs.
        vm.play()
        // The intent may be queued only after the stream address is fetched, so the test waits
        // until one is pending.
        runUntil { shadowOf(app).peekNextStartedService() != null }
        service = deliver(service)
        runUntil { RadioPlayer.isPlaying.value }
        // The recorder has normally finished once playing is true; cancelling it keeps it from
        // outliving the test if it has not.
        recorder.cancel()
        return vm
    }

    @Test
    fun liveRadioBuffersPlaysWithPlaylistMetadataAndStops() {
        val states = mutableListOf<String>()
        val vm = playRadio(states)
        val svc = service!!.get()
        // Buffering must be reported before playing, and each exactly once.
        assertEquals(listOf("buffering=true", "playing=true"), states)
        // The service plays the silent audio file with a stream query attached, as served by the
        // feed server.
        assertTrue(svc.streamUrl!!.contains("/media.radio.example/audio/silence.mp3?stream="))
        // now-playing metadata of the playlist feed (order 0), in the media notification
        runUntil { svc.currentTitle == "Bieżący utwór" }
        assertEquals("Wykonawca B", svc.currentArtist)
        val notification: Notification = shadowOf(svc).lastForegroundNotification
        assertEquals("Bieżący utwór", notification.extras.getString(NotificationCompat.EXTRA_TITLE))
        // The upcoming list begins with orders 1 and 2, after the current song at order 0.
        assertEquals(listOf(1, 2), vm.upcoming.value.map { it.order }.take(2))

        // Stop is also an intent, so it needs its own deliver.
        vm.stop()
        service = deliver(service)
        // Gives ExoPlayer and the main looper time to act on the stop before the asserts.
        idle(200)
        assertFalse(RadioPlayer.isPlaying.value)
        // playWhenReady is read from the service's ExoPlayer, so the player itself was stopped,
        // not just the flow.
        assertFalse(svc.exoPlayer.playWhenReady)
    }

    @Test
    fun playTappedBeforeTheStreamAddressCameThenPausedStaysPaused() {
        // the stream address can't be had yet when the user taps play, then pause
        selvolix.feedserver.FeedServer.offline = true
        // While the server is offline, the stream address cannot be fetched.
        val vm = koin<PlayerViewModel>()
        // Both taps come before any address exists, so the view model has to remember only the
        // last one.
        vm.play()
        vm.pause()
        // Waits until the app has asked for the address feed at least once while the server is
        // offline.
        runUntil { selvolix.feedserver.FeedServer.requests.any { "app-rmf-json" in it } }
        // Lets the failed request finish before the server comes back.
        idle(500)
        selvolix.feedserver.FeedServer.offline = false
        // The address arrives through a retry, after the pause.
        runUntil { vm.streamUrl.value != null }
        // the address arrives after the pause: the radio service is told to pause, never to play
        idle(5_000)
        // Drains every queued service intent; the sequence ends at the first null.
        val sent = generateSequence { shadowOf(app).nextStartedService }.map { it.action }.toList()
        // A single PAUSE and no PLAY means the pause won over the earlier play tap.
        assertEquals(listOf("com.obmebex.selvolix.action.PAUSE"), sent)
    }

    @Test
    fun voteThanksThenAlreadyVoted() {
        val vm = koin<PlayerViewModel>()
        runUntil { vm.currentTrack.value != null }
        // The vote goes to the current song of the playlist.
        vm.voteUp()
        runUntil { vm.voteMessage.value != null }
        // Thanks is the message set after a vote is accepted.
        assertEquals(PlayerViewModel.VoteMessage.Thanks, vm.voteMessage.value)
        vm.clearVoteMessage()
        // a second vote on the same song: refused here, and by the server for another listener
        vm.voteDown()
        // Asserted without waiting, so this view model refuses the second vote itself, without a
        // server reply.
        assertEquals(PlayerViewModel.VoteMessage.AlreadyVoted, vm.voteMessage.value)
        // A second view model from Koin, acting as another listener with no local record of the
        // vote.
        val other = koin<PlayerViewModel>()
        runUntil { other.currentTrack.value != null }
        other.voteDown()
        runUntil { other.voteMessage.value != null }
        // This refusal can only come from the server's reply, since this view model has not voted
        // before.
        assertEquals(PlayerViewModel.VoteMessage.AlreadyVoted, other.voteMessage.value)
        // Only the first vote reached the server's count.
        assertEquals(mapOf("sel-7002" to 5), selvolix.feedserver.FeedServer.songVotes.toMap())
    }

    @Test
    fun sleepTimerCountsDownAndStopsPlayback() {
        playRadio(mutableListOf())
        // The argument is in minutes: 1 gives the 60 seconds asserted below.
        RadioPlayer.setSleepTimer(1)
        // The timer reaches the service as an intent, so it is delivered like a play command.
        service = deliver(service)
        // Read right after deliver, so the countdown starts while the command is handled.
        assertEquals(60L, RadioPlayer.sleepTimerRemainingSeconds.value)
        // The clock runs for 30 of those 60 seconds.
        idle(30_000)
        assertEquals(30L, RadioPlayer.sleepTimerRemainingSeconds.value)
        // 30 + 31 seconds passes the 60-second mark, so the timer has fired.
        idle(31_000)
        assertEquals(0L, RadioPlayer.sleepTimerRemainingSeconds.value)
        // When the timer runs out, the service stops its own player as well as the flags.
        assertFalse(service!!.get().exoPlayer.playWhenReady)
        assertFalse(RadioPlayer.isPlaying.value)
    }

    @Test
    fun mediaBrowserChildrenAndPlayFromRadio() {
        // a media browser client (Android Auto) binds to the service as Android does
        service = deliver(null)
        val svc = service!!.get()
        val component = ComponentName(app, RadioService::class.java)
        val bind = Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(component)
        // Makes a bindService for this intent return the service's own binder, which is how the
        // browser reaches it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, svc.onBind(bind))
        var connected = false
        // The callback only records the connection; runUntil below waits on it.
        val browser = MediaBrowserCompat(app, component, object : MediaBrowserCompat.ConnectionCallback() {
            override fun onConnected() { connected = true }
        }, null)
        browser.connect()
        // connect is asynchronous; the subscriptions require a live connection.
        runUntil { connected }
        val children = mutableMapOf<String, List<MediaBrowserCompat.MediaItem>>()
        val subscription = object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, items: List<MediaBrowserCompat.MediaItem>) { children[parentId] = items }
        }
        // The root holds the top level; "podcasts" is one of its children.
        browser.subscribe(browser.root, subscription)
        browser.subscribe("podcasts", subscription)
        // Each subscription fills its own entry, so two keys means both replies have arrived.
        runUntil { children.size == 2 }
        assertEquals(listOf("radio", "podcasts"), children[browser.root]!!.map { it.mediaId })
        // The radio item plays directly, while podcasts is a folder to browse.
        assertTrue(children[browser.root]!![0].isPlayable && children[browser.root]!![1].isBrowsable)
        // Each podcast's media id is its slug with a prefix.
        assertEquals(listOf("podcast_felieton-example-host", "podcast_rozmowy-example"), children["podcasts"]!!.map { it.mediaId })

        // Calls the session callback directly, as a browser client's play request would, so no
        // intent is involved.
        svc.sessionCallback.onPlayFromMediaId("radio", null)
        runUntil { RadioPlayer.isPlaying.value }
        assertTrue(svc.streamUrl!!.contains("/media.radio.example/audio/silence.mp3?stream="))
        // Playing from the radio id leaves the service in radio mode, not podcast mode.
        assertFalse(svc.isPodcastMode)
        runUntil { svc.currentTitle == "Bieżący utwór" }
        // Disconnects before tearDown destroys the service.
        browser.disconnect()
    }
}

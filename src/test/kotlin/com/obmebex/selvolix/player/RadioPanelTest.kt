/*
 * Composes the bottom player panel with a PlayerViewModel from Koin, expands it and votes thumb-up
 * on two songs in turn, checking the thanks snackbar and the votes the feed server recorded. The
 * second song is made current by rerouting the playlist feed to a copy whose order values are all
 * one lower and then forcing a playlist refresh. Finally the view tree is searched for the cast
 * button, and a CastMediaManager reports no session, since no cast device exists.
 */
package com.obmebex.selvolix.player

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.mediarouter.app.MediaRouteButton
import com.obmebex.selvolix.cast.CastMediaManager
import com.obmebex.selvolix.data.repository.PlaylistRepository
import com.obmebex.selvolix.player.PlayerTestSupport.koin
import com.obmebex.selvolix.ui.components.player.BottomPlayerPanel
import com.obmebex.selvolix.ui.components.player.PlayerViewModel
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.getString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import selvolix.composeapp.generated.resources.Res
import selvolix.composeapp.generated.resources.vote_thanks
import selvolix.feedserver.FeedServer

/** The radio panel: expand, vote with the thumb on two songs in a row (snackbar), and the cast button without a device. */
@RunWith(RobolectricTestRunner::class)
class RadioPanelTest {
    /**
     * Needs a real ComponentActivity, because the test later walks its window's views and builds a
     * CastMediaManager from it.
     */
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()

    @Before fun setUp() = PlayerTestSupport.setUp()
    /**
     * Only the panel is composed and no RadioService runs, so there is nothing to destroy.
     */
    @After fun tearDown() = PlayerTestSupport.tearDown(null)

    @Test
    fun thumbUpShowsThanksAndCastButtonFallsBack() {
        val vm = koin<PlayerViewModel>()
        compose.setContent { BottomPlayerPanel(viewModel = vm) }
        // The panel shows the current song's title once the playlist feed has loaded.
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("Bieżący utwór")).fetchSemanticsNodes().isNotEmpty() }
        // Tapping the title expands the panel, which brings up the thumb buttons.
        compose.onAllNodes(hasText("Bieżący utwór")).onFirst().performClick()
        // The expected text is read from the app's own string resources, so it matches whatever
        // language is in use.
        val thanks = runBlocking { getString(Res.string.vote_thanks) }
        fun voteUpShowsThanks() {
            compose.waitUntil(5_000) { compose.onAllNodes(hasContentDescription("łapka w górę")).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(hasContentDescription("łapka w górę")).onFirst().performClick()
            // The unmerged tree is searched, so the snackbar's text node is found even when its
            // parent merges semantics.
            compose.waitUntil(20_000) { compose.onAllNodes(hasText(thanks), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
            // Waiting until the message clears means the second vote has to bring up a new
            // snackbar instead of finding the first one.
            compose.waitUntil(20_000) { vm.voteMessage.value == null }
        }
        voteUpShowsThanks()

        // the next song: the playlist feed moves on by one, and its thumbs take a vote again
        val next = FeedServer.readFeed("www.rmfon.pl", "/stacje/playlista_5.json.txt")!!.toString(Charsets.UTF_8)
            .replace(Regex("\"order\": (-?\\d+)")) { "\"order\": ${it.groupValues[1].toInt() - 1}" }
        // Every order value in the feed drops by one, so the song at order 1 (sel-7003) becomes
        // order 0, the current song; the route replaces the feed's reply with that body.
        FeedServer.route("/www\\.rmfon\\.pl/stacje/playlista_5\\.json\\.txt") { _, _ -> FeedServer.Reply(200, "application/json", next) }
        // Forces an immediate reload, so the test does not wait for the repository's own refresh.
        runBlocking { koin<PlaylistRepository>().refreshNow() }
        // The thumbs are tied to the current song, so this wait makes sure the second vote goes to
        // the new song.
        compose.waitUntil(20_000) { vm.currentTrack.value?.selector == "sel-7003" }
        voteUpShowsThanks()
        // Exactly these two entries means each song got one vote, and the second vote was not
        // refused as a repeat.
        assertEquals(mapOf("sel-7002" to 5, "sel-7003" to 5), FeedServer.songVotes.toMap())

        // A depth-first search of the view tree that returns the first MediaRouteButton it meets,
        // or null.
        fun find(view: View): MediaRouteButton? = view as? MediaRouteButton
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        // The cast button is in the window even though no cast device was found.
        assertNotNull(find(compose.activity.window.decorView))
        // No device was found, so no cast session can be active.
        assertFalse(CastMediaManager(compose.activity).isCastSessionActive())
    }
}

/*
 * Feeds SelvolixMessagingService the intent a push data message arrives in, then checks the
 * notification the service posts and the intent behind a tap on it. The first test launches
 * MainActivity with that intent and waits for the chosen podcast's episodes to appear. The second
 * sends two pushes before any tap and checks that notification 1001 ends up carrying the later
 * podcast, even though that push's image cannot be fetched. The feed server and Koin come from
 * PlayerTestSupport; no RadioService is started, so tearDown is given null.
 */
package com.obmebex.selvolix.player

import android.app.NotificationManager
import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ActivityScenario
import com.obmebex.selvolix.MainActivity
import com.obmebex.selvolix.SelvolixMessagingService
import com.obmebex.selvolix.player.PlayerTestSupport.app
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import selvolix.feedserver.FeedServer

/** A push data message: SelvolixMessagingService posts it, and tapping it opens that podcast's episodes. */
@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    /**
     * An empty compose rule: MainActivity is launched by the test itself through ActivityScenario,
     * and the rule only queries what that activity shows.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun setUp() = PlayerTestSupport.setUp()
    /**
     * No RadioService is created in these tests, so there is no controller to destroy.
     */
    @After fun tearDown() = PlayerTestSupport.tearDown(null)

    @Test
    fun podcastPushOpensThePodcastEpisodes() {
        // create() runs the service's onCreate, so the service is set up as Android would set it
        // up before any message arrives.
        val service = Robolectric.buildService(SelvolixMessagingService::class.java).create().get()
        // what FCM hands the service for a data message
        service.handleIntent(
            Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", "Nowy odcinek")
                .putExtra("message", "Rozmowy wieczorne czekają")
                .putExtra("target", "podcast")
                .putExtra("url", "rozmowy-example")
        )
        // 1001 is the notification id the service posts under; getNotification gives null if
        // nothing was posted under it.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1001)
        assertEquals("Nowy odcinek", notification.extras.getString(NotificationCompat.EXTRA_TITLE))
        // The posted notification must use this channel id.
        assertEquals("selvolix_notifications", notification.channelId)
        // savedIntent is the intent wrapped in the PendingIntent, so the test can inspect and
        // reuse what a tap would send.
        val tap: Intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        // This flag tells MainActivity to open a podcast instead of its usual start screen.
        assertTrue(tap.getBooleanExtra("open_podcast", false))

        // use closes the scenario after the wait, destroying the activity before tearDown stops
        // Koin.
        ActivityScenario.launch<MainActivity>(tap).use {
            compose.waitUntil(30_000) {
                // This title belongs to the pushed podcast's episodes, so seeing it proves the tap
                // reached the right screen.
                compose.onAllNodes(hasText("Rozmowy wieczorne – odcinek 2")).fetchSemanticsNodes().isNotEmpty()
            }
        }
    }

    @Test
    fun aLaterPushTapOpensItsOwnPodcastEvenWhenItsImageFails() {
        // Both pushes go to the same service instance.
        val service = Robolectric.buildService(SelvolixMessagingService::class.java).create().get()
        // A null image puts a null extra into the intent, so the push carries no image address.
        fun push(slug: String, image: String?) = service.handleIntent(
            Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", slug)
                .putExtra("target", "podcast").putExtra("url", slug).putExtra("image", image)
        )
        // One shadow handle is kept, and every later read of notification 1001 goes through it.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The first push is never tapped and is later replaced.
        push("rozmowy-example", null)
        // the second push comes before the first is tapped; its image is not on the server
        push("felieton-example-host", "${FeedServer.baseUrl}/media.radio.example/img/missing.png")
        // The replacement is not assumed to be immediate, so the test polls until the title of
        // notification 1001 is the later slug.
        PlayerTestSupport.runUntil { notifications.getNotification(1001)?.extras?.getString(NotificationCompat.EXTRA_TITLE) == "felieton-example-host" }
        // Both pushes post under id 1001, so this is the later push's notification, and its tap
        // intent must carry the later slug.
        val tap: Intent = shadowOf(notifications.getNotification(1001).contentIntent).savedIntent
        assertEquals("felieton-example-host", tap.getStringExtra("podcast_slug"))
    }
}

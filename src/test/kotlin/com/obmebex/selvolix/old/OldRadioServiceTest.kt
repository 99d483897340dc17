/*
 * Drives the radio player service through a play and stop cycle under Robolectric, with setup and
 * teardown through OldCoreHost for the test. After the player feed is loaded and the service
 * obtained, the playlist updater is started. The radio is then toggled twice through
 * PlayersManager, and each step waits for a broadcast type the host records. The shadowed
 * NotificationManager and the service's shadow show the foreground notification posted on play and
 * removed on stop.
 */
package com.obmebex.selvolix.old

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.obmebex.selvolix.asynctasks.PlayerXmlTask
import com.obmebex.selvolix.classes.SelvoLixApplication
import com.obmebex.selvolix.old.OldCoreHost.waitFor
import com.obmebex.selvolix.players.PlayersManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The radio service plays the station, tells the screens and keeps the notification. */
@RunWith(RobolectricTestRunner::class)
class OldRadioServiceTest {
    @Before fun setUp() = OldCoreHost.start()
    @After fun tearDown() = OldCoreHost.stop()

    @Test fun playsBroadcastsAndUpdatesTheNotification() {
        OldCoreHost.load(PlayerXmlTask())
        val service = OldCoreHost.radioService()
        val broadcasts = OldCoreHost.radioBroadcasts()
        service.startPlaylistUpdater()
        // Waits for the broadcast type that follows starting the updater; 1000 and 1001 below are
        // awaited the same way after play and stop.
        waitFor { 1005 in broadcasts }

        // the play button's path: PlayersManager -> RadioPlayer -> the bound service
        val manager = PlayersManager.getInstance()
        val radio = SelvoLixApplication.getData().radio
        // The condition already holds, so this returns at waitFor's first check; only work waitFor
        // runs before that check happens ahead of the play call.
        waitFor { true }
        // The same call toggles: this first call starts the radio, and the second call below stops
        // it.
        manager.playOrStopObject(radio)
        waitFor { 1000 in broadcasts }
        assertTrue(radio.isPlaying)
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // 34588 is the id the notification is posted under; the same id must be the foreground id
        // and is looked up again after stop.
        val playing = notifications.getNotification(34588)
        assertEquals("Wykonawca B" to "Teraz na antenie",
            playing.extras.getString(NotificationCompat.EXTRA_TITLE) to playing.extras.getString(NotificationCompat.EXTRA_TEXT))
        assertEquals("STOP", playing.actions[0].title)
        assertEquals(34588, shadowOf(service).lastForegroundNotificationId)

        manager.playOrStopObject(radio)
        waitFor { 1001 in broadcasts }
        assertFalse(radio.isPlaying)
        // Stopping both cancels the notification and takes the service out of the foreground.
        assertNull(notifications.getNotification(34588))
        assertTrue(shadowOf(service).isForegroundStopped)
    }
}

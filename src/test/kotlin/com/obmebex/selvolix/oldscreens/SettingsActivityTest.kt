package com.obmebex.selvolix.oldscreens

import android.widget.Switch
import android.widget.TextView
import com.obmebex.selvolix.R
import com.obmebex.selvolix.activites.SettingsActivity
import com.obmebex.selvolix.oldscreens.OldScreensHost.waitFor
import com.orhanobut.hawk.Hawk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import selvolix.feedserver.FeedServer

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @Before fun setUp() = OldScreensHost.start()
    @After fun tearDown() = OldScreensHost.stop()

    @Test fun urgentPushSwitchRegistersAndRevertsOnError() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val push = activity.requireViewById<Switch>(R.id.settings_push)
        assertTrue(push.isChecked)
        assertEquals("Selvolix ver 1.91", activity.requireViewById<TextView>(R.id.settings_version).text.toString())

        // off: PushRegisterTask sends pcu=0 and the server takes it
        push.performClick()
        waitFor { FeedServer.requests.any { it.contains("/push.radio.example/register.php") && it.contains("pcu=0") } }
        OldScreensHost.idleFor(100)
        assertFalse(push.isChecked)
        assertEquals(false, Hawk.get("PREF_PUSH_URGENT", true))

        // on while the server is down: a toast and the switch goes back
        FeedServer.offline = true
        push.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.server_connection_error), ShadowToast.getTextOfLatestToast())
        assertFalse(push.isChecked)
    }
}

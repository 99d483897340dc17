/*
 * Starts the old splash screen against the local FeedServer and follows where it leads. On a first
 * start the splash goes to the regulations screen, and accepting there sends the confirmations and
 * opens the main screen. A second start then skips the regulations. Without a network the splash
 * only offers a dialog that closes it, and it must make no feed request. The last test registers
 * the push token and fetches the push settings, checking the values stored in Hawk and the
 * requests the server saw.
 */
package com.obmebex.selvolix.old

import android.app.AlertDialog
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.TextView
import com.obmebex.selvolix.R
import com.obmebex.selvolix.activites.MainActivity
import com.obmebex.selvolix.activites.SplashScreenActivity
import com.obmebex.selvolix.classes.SelvoLixApplication
import com.obmebex.selvolix.helpers.PushHelper
import com.obmebex.selvolix.helpers.SettingsHelper
import com.obmebex.selvolix.old.OldCoreHost.waitFor
import com.obmebex.selvolix.rodo.RegulationsInformationActivity
import com.obmebex.selvolix.rodo.RodoHelper
import com.obmebex.selvolix.services.RegistrationTokenIntentService
import com.orhanobut.hawk.Hawk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import selvolix.feedserver.FeedServer

/** The old splash, the regulations screen, push token and settings. */
@RunWith(RobolectricTestRunner::class)
class OldSplashTest {
    /**
     * Bodies posted to the regulations update endpoint, filled by the route set in setUp; JUnit
     * makes a new instance for each test, so the list starts empty each time.
     */
    private val sent = mutableListOf<String>()

    @Before fun setUp() {
        OldCoreHost.start()
        // The route is a regex, so its dots are escaped; the handler keeps each request body and
        // returns null.
        FeedServer.route("/appdata\\.radio\\.example/service/updRegulations\\.php") { r, _ -> sent.add(r.body); null }
    }

    @After fun tearDown() = OldCoreHost.stop()

    private fun nextScreen(splash: SplashScreenActivity): Intent {
        var next: Intent? = null
        // The assignment inside the condition keeps the last intent read, so the loop stops on the
        // first non-null one and that intent is returned.
        waitFor { next = shadowOf(splash).nextStartedActivity; next != null }
        // Whichever screen follows, the splash must have finished itself after starting it.
        assertTrue(splash.isFinishing)
        return next!!
    }

    @Test fun splashLoadsFeedsAsksForRegulationsOnceThenOpensMain() {
        // On the first start the next screen is the regulations screen rather than the main one,
        // and the feeds are already in the shared data.
        val first = nextScreen(Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get())
        assertEquals(RegulationsInformationActivity::class.java.name, first.component!!.className)
        val data = SelvoLixApplication.getData()
        assertEquals(listOf("Wiadomość pierwsza", "Wiadomość druga"), data.news.map { it.title })
        assertEquals("812" to 4, data.poplista.number to data.poplista.size)
        assertEquals(FeedServer.baseUrl + "/media.radio.example/audio/silence.mp3", SelvoLixApplication.getStation().mp3Url)

        // the regulations screen: accepting sends every regulation confirmed, then the main screen
        val regulations = Robolectric.buildActivity(RegulationsInformationActivity::class.java, first).setup().get()
        assertEquals("Informacja o przetwarzaniu danych osobowych.",
            regulations.findViewById<TextView>(R.id.regulations_information_text)!!.text.toString().trim())
        // Accepting opens the main screen at once, while the confirmation is sent in the
        // background and is awaited below.
        regulations.findViewById<TextView>(R.id.regulations_information_accept)!!.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(regulations).nextStartedActivity.component!!.className)
        waitFor { sent.isNotEmpty() }
        // The pattern holds backslash-quote pairs, so the regulation JSON appears escaped as a
        // string inside the body; the failure message is the body itself.
        assertTrue(sent[0], sent[0].contains("\\\"regulationId\\\":2,\\\"confirmStatus\\\":true"))
        // Every saved regulation must be marked confirmed locally, not only the one matched in the
        // request.
        assertTrue(RodoHelper.getSavedRegulations().all { it.isConfirmed })

        // remembered: the next start goes straight to the main screen
        val second = nextScreen(Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get())
        // The second splash in the same test finds the confirmation stored and goes straight to
        // the main screen.
        assertEquals(MainActivity::class.java.name, second.component!!.className)
    }

    @Test fun withoutConnectionTheSplashOnlyOffersToClose() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // No active network, so the splash must stop before any feed request.
        shadowOf(cm).setActiveNetworkInfo(null)
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Brak połączenia z internetem!", shadowOf(dialog).message)
        // The negative button is the only way out; finishing is awaited, since it may be posted
        // rather than done inside the click.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitFor { splash.isFinishing }
        // No request under the app feed path reached the server; the request log is the failure
        // message.
        assertTrue(FeedServer.requests.toString(), FeedServer.requests.none { "/www.radio.example/app/" in it })
    }

    @Test fun pushTokenIsRegisteredAndPushSettingsFetched() {
        // Runs the token service's work directly, so the stored token and the register request can
        // be checked right after.
        Robolectric.buildIntentService(RegistrationTokenIntentService::class.java).create().handleIntent()
        val token = Hawk.get<String>(PushHelper.PREF_PUSH_TOKEN)
        // The stored token must appear as the token parameter of a register request.
        assertTrue(FeedServer.requests.any { "/push.radio.example/register.php" in it && "token=$token" in it })

        SettingsHelper.updateSettings("device-1")
        // PREF_PUSH_GUEST is the last of the three keys checked, so its presence is taken to mean
        // the settings response has been stored.
        waitFor { Hawk.contains("PREF_PUSH_GUEST") }
        assertEquals(listOf(true, false, true), listOf("PREF_PUSH_URGENT", "PREF_PUSH_RECOMMENDED", "PREF_PUSH_GUEST").map { Hawk.get<Boolean>(it) })
        assertTrue(FeedServer.requests.any { "/push.radio.example/getSettings.php" in it && "did=device-1" in it })
    }
}

/*
 * Robolectric tests that start MainActivity against the local feed server. They check the home
 * screen, when the splash is released, the in-app update flow and the launch-count rating prompt.
 * Before each test, setUp registers the compose-resources context provider and points the feed
 * setting at a newly started server. Afterwards, tearDown restores the consent answer, stops the
 * server, clears the setting and stops Koin, so each test works with a fresh Koin graph. Private
 * state of the activity and its update manager is read and replaced through reflection.
 */
package com.obmebex.selvolix.app

import android.app.Activity
import android.content.ContentProvider
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.testing.FakeReviewManager
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.obmebex.selvolix.MainActivity
import com.obmebex.selvolix.config.FeedServerSetting
import com.obmebex.selvolix.data.repository.SelvoLixRepository
import com.obmebex.selvolix.data.storage.SharedPreferences
import com.obmebex.selvolix.rating.AppRatingHelper
import com.obmebex.selvolix.rating.AppRatingManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import selvolix.feedserver.FeedServer
import java.time.Duration

/**
 * The start: the Application and the launcher MainActivity as Android starts them, against the
 * feed server on 127.0.0.1; the splash, the in-app update and the rating prompt.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before
    fun setUp() {
        // The provider class is loaded by name and registered under the app's resources authority
        // before any activity is launched.
        @Suppress("UNCHECKED_CAST")
        Robolectric.setupContentProvider(
            Class.forName("org.jetbrains.compose.resources.AndroidContextProvider") as Class<ContentProvider>,
            "com.obmebex.selvolix.resources.AndroidContextProvider"
        )
        // FeedServer.start returns the base the app's feed URLs are built on, and the app reads it
        // from this system property.
        System.setProperty(FeedServerSetting.PROPERTY, FeedServer.start())
    }

    @After
    fun tearDown() {
        // Restores the consent answer that the splash test sets to null, so later tests get an
        // answer again.
        UserMessagingPlatform.SERVICE_ANSWER = ConsentInformation.ConsentStatus.NOT_REQUIRED
        FeedServer.stop()
        System.clearProperty(FeedServerSetting.PROPERTY)
        // Koin is stopped so the next test's application builds its graph again.
        stopKoin()
    }

    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Waits up to 20 seconds for any node whose text contains the given text as a substring.
     */
    private fun waitForText(text: String) = compose.waitUntil(20_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Looks the field up only among those declared by the object's own class, not its
     * superclasses; the cast to T is unchecked.
     */
    private fun <T> Any.field(name: String): T =
        javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this) as T

    private val MainActivity.splashReleased: Boolean get() = field("isSplashReleased")

    @Test
    fun launchReachesHomeWithTheServersRows() {
        // The expected first headline is fetched from the repository before launch, so the test
        // does not hard-code the server's content.
        val news = runBlocking { GlobalContext.get().get<SelvoLixRepository>().getHomeNews() }
        launch()
        waitForText(news.first().title)
        compose.onNodeWithText("Fakty").assertExists()
    }

    @Test
    fun splashIsReleasedWhenConsentCompletesElseAfterFiveSeconds() {
        val looper = shadowOf(Looper.getMainLooper())
        val start = SystemClock.uptimeMillis()
        val answered = launch() // the consent answer, then the app-open ad's failed load
        // Runs the main-looper tasks that are due; the release must then already have happened
        // well under five seconds of clock.
        looper.idle()
        assertTrue(answered.splashReleased)
        assertTrue(SystemClock.uptimeMillis() - start < 5_000)

        UserMessagingPlatform.SERVICE_ANSWER = null // the consent service never answers
        val unanswered = launch()
        // 4 900 ms is just short of the five-second fallback and 200 ms more passes it, so the
        // release must fall between 4.9 and 5.1 seconds.
        looper.idleFor(Duration.ofMillis(4_900))
        assertFalse(unanswered.splashReleased)
        looper.idleFor(Duration.ofMillis(200))
        assertTrue(unanswered.splashReleased)
    }

    @Test
    fun downloadedUpdateShowsTheSnackbarAndRestartCompletesIt() {
        val activity = launch()
        val updates = activity.field<Any>("inAppUpdateManager")
        val fake = FakeAppUpdateManager(activity)
        // Replaces the manager's Play client with the fake through reflection, before any update
        // check runs.
        updates.javaClass.getDeclaredField("appUpdateManager").apply { isAccessible = true }.set(updates, fake)
        // Makes an update with version code 2 available; checkForUpdate must then open the
        // immediate flow, which the fake reports as visible.
        fake.setUpdateAvailable(2)
        updates.javaClass.getMethod("checkForUpdate").invoke(updates)
        compose.waitForIdle()
        assertTrue(fake.isImmediateFlowVisible)

        // The fake tells listeners of the state of flexible updates only, and an immediate one
        // installs at once: the download runs as a flexible one, to reach the app's listener.
        fake.startUpdateFlowForResult(fake.appUpdateInfo.result, activity, AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE), 0)
        fake.userAcceptsUpdate()
        fake.downloadStarts()
        fake.setTotalBytesToDownload(200)
        // 80 of 200 bytes is 40%, the percentage the progress text must show.
        fake.setBytesDownloaded(80)
        waitForText("Pobieranie aktualizacji: 40%")
        fake.downloadCompletes()
        waitForText("Aktualizacja została pobrana")
        // A finished download alone must not install. Only the restart action completes the
        // update, which the fake shows as its install splash screen.
        assertFalse(fake.isInstallSplashScreenVisible)
        compose.onNodeWithText("Uruchom ponownie").performClick()
        compose.waitForIdle()
        assertTrue(fake.isInstallSplashScreenVisible)
    }

    /** Play's fake review manager, counting the review flows shown. */
    class CountingReviewManager(context: Context) : FakeReviewManager(context) {
        /**
         * Counts each launch and still runs the fake's own flow.
         */
        var shown = 0
        override fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void> {
            shown++
            return super.launchReviewFlow(activity, reviewInfo)
        }
    }

    /** Launches the app after [earlierLaunches] launches; returns the review flows shown. */
    private fun launchAfter(earlierLaunches: Int): Int {
        val reviews = CountingReviewManager(org.robolectric.RuntimeEnvironment.getApplication())
        // Rebinds AppRatingHelper in Koin to a lambda returning this counting manager, so the
        // app's rating code uses it.
        loadKoinModules(module { single { AppRatingHelper { reviews } } })
        // Seeds the stored launch count before launch. The two tests below expect no prompt after
        // 44 earlier launches and one prompt after 45.
        SharedPreferences().putInt("stats_launch_count", earlierLaunches)
        launch()
        compose.waitForIdle()
        val rated = GlobalContext.get().get<AppRatingManager>().hasRated()
        // A shown review flow must go with hasRated being true, and no flow with it being false.
        assertEquals(reviews.shown == 1, rated)
        return reviews.shown
    }

    @Test
    fun ratingPromptComesOnlyAfterTheLaunchCount() = assertEquals(0, launchAfter(44))

    @Test
    fun ratingPromptComesOnTheLaunchAfterTheCount() = assertEquals(1, launchAfter(45))
}

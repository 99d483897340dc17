package com.obmebex.selvolix.oldscreens

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import java.time.Duration
import androidx.test.core.app.ApplicationProvider
import com.obmebex.selvolix.asynctasks.IWaitForTasks
import com.obmebex.selvolix.asynctasks.MainXmlTask
import com.obmebex.selvolix.asynctasks.PoplistaXmlTask
import com.obmebex.selvolix.asynctasks.WaitForTasks
import com.obmebex.selvolix.config.FeedServerSetting
import com.obmebex.selvolix.players.PlayersManager
import com.obmebex.selvolix.services.RadioPlayerService
import org.junit.Assert.assertEquals
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.util.DataSource
import selvolix.feedserver.FeedServer

/**
 * The host's part for the older screens' tests: the feed server, the splash's feed load into
 * DataContainer, and media the shadowed MediaPlayer can "play".
 */
internal object OldScreensHost {
    fun start() {
        System.setProperty(FeedServerSetting.PROPERTY, FeedServer.start())
        // PlayersManager is a process singleton: each test's application gets its own players.
        PlayersManager::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        // bindService hands the radio player the binder of the app's RadioPlayerService
        val app = ApplicationProvider.getApplicationContext<Application>()
        val binder = Robolectric.buildService(RadioPlayerService::class.java).create().get().onBind(Intent())
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RadioPlayerService::class.java), binder)
    }

    fun stop() {
        stopKoin()
        FeedServer.stop()
        System.clearProperty(FeedServerSetting.PROPERTY)
    }

    /** The main and poplista feeds, through the tasks the old splash waits for. */
    fun loadFeeds() {
        var ok: Boolean? = null
        WaitForTasks(object : IWaitForTasks {
            override fun WaitTasksEnd() { ok = true }
            override fun WaitTasksFail() { ok = false }
        }).apply { addTask(MainXmlTask()); addTask(PoplistaXmlTask()); startTasks() }
        waitFor { ok != null }
        assertEquals(true, ok)
    }

    /**
     * Runs the main looper until [done] holds (background tasks post their results to it). The
     * clock moves on between rounds so that scroll animations (the hours gallery) come to an end.
     */
    fun waitFor(done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            var tasks = 0
            while (!looper.isIdle && tasks++ < 200) looper.runOneTask()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowSystemClock.advanceBy(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    /** Lets the shadowed MediaPlayer prepare [url] (after 100 ms) with this duration. */
    fun media(url: String, durationMs: Int = 30_000) =
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(durationMs, 100))

    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}

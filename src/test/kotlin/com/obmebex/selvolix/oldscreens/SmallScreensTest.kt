package com.obmebex.selvolix.oldscreens

import android.content.Intent
import android.view.SurfaceView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.obmebex.selvolix.R
import com.obmebex.selvolix.activites.InfoActivity
import com.obmebex.selvolix.activites.PushNewsActivity
import com.obmebex.selvolix.activites.TestActivity
import com.obmebex.selvolix.activites.VideoActivity
import com.obmebex.selvolix.classes.SelvoLixApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import selvolix.feedserver.FeedServer

/** Push news, info, test and video: the screens with one view each. */
@RunWith(RobolectricTestRunner::class)
class SmallScreensTest {
    @Before fun setUp() = OldScreensHost.start()
    @After fun tearDown() = OldScreensHost.stop()

    private fun intent(cls: Class<*>) = Intent(ApplicationProvider.getApplicationContext(), cls)

    @Test fun pushNewsShowsTheUrlAndCloses() {
        val url = FeedServer.baseUrl + "/www.rmf.fm/fakty/art.html"
        val controller = Robolectric.buildActivity(PushNewsActivity::class.java, intent(PushNewsActivity::class.java).putExtra("URL", url)).setup()
        assertEquals(url, shadowOf(controller.get().requireViewById<WebView>(R.id.push_news_webwiev)).lastLoadedUrl)
        controller.get().requireViewById<View>(R.id.push_news_close).performClick()
        assertTrue(controller.get().isFinishing)
    }

    @Test fun infoShowsTheVersionAndTestStarts() {
        val info = Robolectric.buildActivity(InfoActivity::class.java).setup().get()
        assertEquals("v. 1.91", info.requireViewById<TextView>(R.id.activity_info_version).text.toString())
        assertNotNull(Robolectric.buildActivity(TestActivity::class.java).setup().get().window.decorView)
    }

    @Test fun videoPlaysTheChosenVideoAndPausesOnTap() {
        OldScreensHost.loadFeeds()
        val mp4 = SelvoLixApplication.getData().videos[0].mp4
        OldScreensHost.media(mp4, 10_000)
        var player: ShadowMediaPlayer? = null
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        val activity = Robolectric.buildActivity(VideoActivity::class.java, intent(VideoActivity::class.java).putExtra("DATA_INDEX", 0)).setup().get()
        // the window system creates the surface; the engine reports the frame size once prepared
        val holder = shadowOf(activity.requireViewById<SurfaceView>(R.id.video_view)).fakeSurfaceHolder
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        OldScreensHost.idleFor(200)
        activity.onVideoSizeChanged(null, 320, 240)
        val video = player!!
        assertEquals(DataSource.toDataSource(mp4), video.dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, video.state)
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.video_controll_panel).visibility)

        // tap pauses and resumes; the panel hides after 2 s untouched
        activity.requireViewById<View>(R.id.video_button_play).performClick()
        assertEquals(ShadowMediaPlayer.State.PAUSED, video.state)
        activity.requireViewById<View>(R.id.video_button_play).performClick()
        assertEquals(ShadowMediaPlayer.State.STARTED, video.state)
        Thread.sleep(2100) // the panel's timer reads the wall clock
        OldScreensHost.idleFor(600)
        assertEquals(View.INVISIBLE, activity.requireViewById<View>(R.id.video_controll_panel).visibility)
        assertFalse(activity.isFinishing)
    }
}

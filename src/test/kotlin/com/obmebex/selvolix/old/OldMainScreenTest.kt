package com.obmebex.selvolix.old

import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obmebex.selvolix.R
import com.obmebex.selvolix.activites.MainActivity
import com.obmebex.selvolix.activites.NewsActivity
import com.obmebex.selvolix.activites.PushNewsActivity
import com.obmebex.selvolix.adapters.PoplistaArrayAdapter
import com.obmebex.selvolix.classes.SelvoLixApplication
import com.obmebex.selvolix.services.RadioPlayerService
import com.obmebex.selvolix.asynctasks.MainXmlTask
import com.obmebex.selvolix.asynctasks.PoplistaXmlTask
import com.obmebex.selvolix.helpers.GCMHelper
import com.obmebex.selvolix.old.OldCoreHost.waitFor
import com.obmebex.selvolix.views.RmfScrollView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import selvolix.feedserver.FeedServer

/** The old main screen's rows show the feeds; the tray shows the radio's playlist; refresh and push. */
@RunWith(RobolectricTestRunner::class)
class OldMainScreenTest {
    @Before fun setUp() = OldCoreHost.start()
    @After fun tearDown() = OldCoreHost.stop()

    @Test fun rowsShowTheFeedsAndTheTrayThePlaylist() {
        OldCoreHost.load(MainXmlTask(), PoplistaXmlTask())
        OldCoreHost.radioService()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Play services read their version from the manifest; here they are absent, so no push registration
        assertFalse(GCMHelper.checkPlayServices(main))
        fun row(id: Int) = main.findViewById<RmfScrollView>(id)!!.getChildAt(0) as ViewGroup
        fun texts(id: Int, textId: Int) = (0 until row(id).childCount).map { row(id).getChildAt(it).findViewById<TextView>(textId)!!.text.toString() }

        assertEquals(listOf("Wiadomość pierwsza", "Wiadomość druga"), texts(R.id.main_scroll_news, R.id.NewsCoverText))
        assertEquals(listOf("Rozmowy", "Felietony"), texts(R.id.main_scroll_podcasts, R.id.PodcastCoverText))
        assertEquals(listOf("Teledysk tygodnia"), texts(R.id.main_scroll_videos, R.id.VideoCoverText))
        assertEquals(listOf(4, 3), listOf(R.id.main_scroll_poplista, R.id.main_scroll_played).map { row(it).childCount })
        assertEquals("Poplista nr 812 z dnia 12.12.2026", main.findViewById<TextView>(R.id.main_poplista_number)!!.text.toString())
        assertEquals("Wygraj bilety na koncert", main.findViewById<TextView>(R.id.main_contest_head)!!.text.toString())
        // the tiles' images come from the server in place of the grey placeholder
        waitFor { listOf(R.id.main_scroll_news to R.id.NewsCoverImage, R.id.main_scroll_podcasts to R.id.PodcastCoverImage,
            R.id.main_scroll_videos to R.id.VideoCoverImage, R.id.main_scroll_poplista to R.id.PoplistaCoverImage)
            .all { (id, image) -> row(id).getChildAt(0).findViewById<ImageView>(image)!!.drawable.let { it != null && it !is GradientDrawable } } }

        // the radio service's playlist (broadcast 1005) fills the tray
        waitFor { row(R.id.main_player_playlist_scroll).childCount == 3 }
        assertEquals("Teraz na antenie", row(R.id.main_player_playlist_scroll).getChildAt(1)
            .findViewById<TextView>(R.id.PlaylistCoverTitle)!!.text.toString())

        // a news tile opens the news pager at that item
        row(R.id.main_scroll_news).getChildAt(1).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(NewsActivity::class.java.name to 1, next.component!!.className to next.getIntExtra("DATA_INDEX", -1))

        // the poplista row's adapter given a recycled separator or proposition view for a chart entry
        val poplista = SelvoLixApplication.getData().poplista
        val adapter = PoplistaArrayAdapter(main.applicationContext, R.layout.cover_poplista, poplista)
        val parent = FrameLayout(main)
        for (recycled in listOf(poplista.separatorIndex, poplista.size - 1)) {
            val position = adapter.getView(0, adapter.getView(recycled, null, parent), parent).findViewById<TextView>(R.id.PoplistaCoverPosition)!!
            assertEquals(View.VISIBLE to "1", position.visibility to position.text.toString())
        }
    }

    @Test fun offlineRefreshStopsItsSpinnerAndARecreatedScreenOpensThePushOnce() {
        OldCoreHost.load(MainXmlTask(), PoplistaXmlTask())
        val app = RuntimeEnvironment.getApplication()
        // no connection, and the radio service not bound yet
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        shadowOf(app).declareComponentUnbindable(ComponentName(app, RadioPlayerService::class.java))
        val push = Intent(app, MainActivity::class.java).putExtra("URL", FeedServer.baseUrl + "/www.rmf.fm/fakty/art.html")
        val controller = Robolectric.buildActivity(MainActivity::class.java, push).setup()
        // the timed refresh on resume finds no connection and takes its spinner down
        assertFalse(controller.get().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)!!.isRefreshing)
        // a playlist update before the service connection has no tray to update yet
        app.sendBroadcast(Intent("com.rmf.services.player.SELVOLIX.selvolix").setPackage(app.packageName)
            .putExtra(RadioPlayerService.INTENT_TYPE, 1005))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(PushNewsActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
        controller.recreate()
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }
}

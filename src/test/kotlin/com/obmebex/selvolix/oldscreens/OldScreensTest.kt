/*
 * Drives each older screen of the app with Robolectric on data served by the local FeedServer.
 * OldScreensHost.start resets the players and binds the radio service, and loadFeeds fills the
 * shared data through the same tasks the splash uses. Each test then builds one activity from an
 * intent carrying the extras its callers pass, such as DATA_INDEX. Interaction goes through clicks
 * and shadow objects, and asynchronous results are awaited with waitFor, which runs the main
 * looper and moves the clock on. Playback relies on the shadowed MediaPlayer, for which
 * OldScreensHost.media registers a URL before its play button is pressed.
 */
package com.obmebex.selvolix.oldscreens

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.SurfaceView
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.Gallery
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.obmebex.selvolix.R
import com.obmebex.selvolix.activites.InfoActivity
import com.obmebex.selvolix.activites.NewsActivity
import com.obmebex.selvolix.activites.PlayedActivity
import com.obmebex.selvolix.activites.PodcastActivity
import com.obmebex.selvolix.activites.PoplistaActivity
import com.obmebex.selvolix.activites.PushNewsActivity
import com.obmebex.selvolix.activites.SettingsActivity
import com.obmebex.selvolix.activites.TestActivity
import com.obmebex.selvolix.activites.VideoActivity
import com.obmebex.selvolix.classes.SelvoLixApplication
import com.obmebex.selvolix.dataobjects.PlayedItem
import com.obmebex.selvolix.dataobjects.Podcast
import com.obmebex.selvolix.fragments.PodcastCategoryFragment
import com.obmebex.selvolix.oldscreens.OldScreensHost.waitFor
import com.orhanobut.hawk.Hawk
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
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import selvolix.feedserver.FeedServer
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The older screens, each started by its own intent with the extras its callers pass, on the
 * feed server's data loaded through the core's tasks. One class: each test class costs a JVM.
 */
@RunWith(RobolectricTestRunner::class)
class OldScreensTest {
    /**
     * start runs before every test and stop after it, which stops Koin, the server and the server
     * property so that nothing carries over to the next test.
     */
    @Before fun setUp() = OldScreensHost.start()
    @After fun tearDown() = OldScreensHost.stop()

    /**
     * Each intent targets the test application context and names the screen class directly.
     */
    private fun intent(cls: Class<*>) = Intent(ApplicationProvider.getApplicationContext(), cls)

    @Test fun newsPagesAndStepsTheFontSize() {
        OldScreensHost.loadFeeds()
        val news = SelvoLixApplication.getData().news
        // DATA_INDEX 1 asks for the second news item, which is also the last of the two.
        val start = intent(NewsActivity::class.java).putExtra("DATA_INDEX", 1)
        val activity = Robolectric.buildActivity(NewsActivity::class.java, start).setup().get()
        val pager = activity.requireViewById<ViewPager>(R.id.NewsViewPager)
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so each
        // page's WebView is found by position, including a page not on screen.
        fun web(page: Int) = activity.supportFragmentManager
            .findFragmentByTag("android:switcher:${R.id.NewsViewPager}:$page")!!.requireView().requireViewById<WebView>(R.id.NewsWebView)

        // two items; the page asked for shows its link, and "next" is off on the last page
        assertEquals(2, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        assertEquals(news[1].link, shadowOf(web(1)).lastLoadedUrl)
        // On the last page the next arrow is made unclickable.
        assertFalse(activity.requireViewById<ImageView>(R.id.NewsNextButton).isClickable)
        activity.requireViewById<ImageView>(R.id.NewsPrevButton).performClick()
        // The page change is awaited because the pager may move by animation rather than at once.
        waitFor { pager.currentItem == 0 }
        assertEquals(news[0].link, shadowOf(web(0)).lastLoadedUrl)
        assertFalse(activity.requireViewById<ImageView>(R.id.NewsPrevButton).isClickable)

        // font size: +2 on every page, up to the default + 10
        val up = activity.requireViewById<ImageView>(R.id.NewsFontUp)
        // The starting size is read once, and every later step is compared against it.
        val size = web(0).settings.defaultFontSize
        up.performClick()
        assertEquals(size + 2, web(0).settings.defaultFontSize)
        // The step reaches page 1 too, not only the page on screen.
        assertEquals(size + 2, web(1).settings.defaultFontSize)
        // Four more clicks make 2 + 4 × 2 = 10 above the start, the ceiling, after which the
        // button stops taking clicks.
        repeat(4) { up.performClick() }
        assertEquals(size + 10, web(0).settings.defaultFontSize)
        assertFalse(up.isClickable)

        // a video link in the page opens outside the app
        val clip = "http://127.0.0.1/clip.mp4"
        // Returning true means the WebView does not load the clip; an ACTION_VIEW intent for the
        // same URL is started instead.
        assertTrue(shadowOf(web(0)).webViewClient.shouldOverrideUrlLoading(web(0), clip))
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to clip, opened.action to opened.dataString)
    }

    @Test fun playedShowsAnHoursTracksPlaysAHookAndStepsToTheNextHour() {
        OldScreensHost.loadFeeds()
        val start = intent(PlayedActivity::class.java).putExtra("DATA_INDEX", 0)
        val activity = Robolectric.buildActivity(PlayedActivity::class.java, start).setup().get()
        val list = activity.requireViewById<ListView>(R.id.PlayedHoursList)
        // Each call builds a fresh row with no recycled view, so the row reflects the item's state
        // at that moment.
        fun row(i: Int) = list.adapter.getView(i, null, list)
        fun text(row: View, id: Int) = row.requireViewById<TextView>(id).text.toString()

        // the hours (10, 11, 14), each with its hour art, and the first hour's two tracks from PlayedItemsJsonTask
        val gallery = activity.requireViewById<Gallery>(R.id.PlayedHoursGallery)
        assertEquals(3, gallery.count)
        // Each of the three hours' images must already be decoded into a bitmap.
        for (i in 0..2) assertNotNull((gallery.adapter.getView(i, null, gallery).requireViewById<ImageView>(R.id.GalleryPlayedCoverImage).drawable as BitmapDrawable).bitmap)
        // The tracks arrive from a separate request after the screen opens, so their count is
        // awaited.
        waitFor { list.adapter.count == 2 }
        assertEquals(listOf("Piosenka o 10", "Druga o 10"), (0..1).map { text(row(it), R.id.PlayedListItemTitle) })
        assertEquals("Zespół 10", text(row(1), R.id.PlayedListItemArtist))
        assertEquals("10:09", text(row(1), R.id.PlayedListItemHour))

        // play the first hook: buffering, then stop button and progress; a second tap stops it
        val item = list.adapter.getItem(0) as PlayedItem
        // Registered before the click, so the shadowed player can prepare this URL after its 100
        // ms delay.
        OldScreensHost.media(item.mediaUrl)
        row(0).requireViewById<ImageView>(R.id.PlayedListItemButton).performClick()
        // Right after the click, before the looper runs, the item is only buffering.
        assertTrue(item.isBuffering)
        // 1.5 s of looper time covers the 100 ms preparation and lets the progress updates run.
        OldScreensHost.idleFor(1500)
        assertTrue(item.isPlaying)
        // A new row is built so the stop icon and the progress come from the playing item.
        val playing = row(0)
        assertEquals(R.drawable.played_button_stop, shadowOf(playing.requireViewById<ImageView>(R.id.PlayedListItemButton).drawable).createdFromResId)
        assertTrue(playing.requireViewById<ProgressBar>(R.id.PlayedListItemDuration).progress > 0)
        playing.requireViewById<ImageView>(R.id.PlayedListItemButton).performClick()
        assertEquals(false, item.isPlaying)
        // a hook that can't be opened: the error ends its buffering
        ShadowMediaPlayer.addException(DataSource.toDataSource(item.mediaUrl), IOException("unreachable"))
        // addException makes setDataSource throw for this URL, and after the click the item must
        // not stay in buffering.
        row(0).requireViewById<ImageView>(R.id.PlayedListItemButton).performClick()
        assertFalse(item.isBuffering)

        // next hour
        activity.requireViewById<ImageView>(R.id.PlayedNext).performClick()
        // Both the count and the first title must match hour 11, so a list still showing hour 10
        // does not pass.
        waitFor { list.adapter.count == 2 && text(row(0), R.id.PlayedListItemTitle) == "Piosenka o 11" }

        // the next hour still loading, back to the shown one: its tracks are listed once
        val gate = CountDownLatch(1)
        // The route holds the hour-14 request until the latch opens, or for at most 10 s, keeping
        // that load in flight.
        FeedServer.route("/www\\.radio\\.example/app/android/played/14\\.json") { _, _ -> gate.await(10, TimeUnit.SECONDS); null }
        activity.requireViewById<ImageView>(R.id.PlayedNext).performClick()
        // Waits until the held request reaches the server, so 'previous' is pressed while it is
        // pending.
        waitFor { FeedServer.requests.any { it.endsWith("/played/14.json") } }
        activity.requireViewById<ImageView>(R.id.PlayedPrevious).performClick()
        waitFor { list.adapter.count == 2 && text(row(0), R.id.PlayedListItemTitle) == "Piosenka o 11" }
        // Releases the held response, which now arrives after the screen has gone back to hour 11.
        gate.countDown()
        val settled = System.currentTimeMillis() + 1_000
        // A full second of looper rounds gives the late response time to be handled before the
        // count is checked.
        waitFor { System.currentTimeMillis() > settled }
        // Still two rows: the late hour-14 result has added nothing to the hour-11 list.
        assertEquals(2, list.adapter.count)
    }

    @Test fun podcastsShowACategorysEpisodesPlayOneAndPage() {
        OldScreensHost.loadFeeds()
        val start = intent(PodcastActivity::class.java).putExtra("DATA_INDEX", 0)
        val activity = Robolectric.buildActivity(PodcastActivity::class.java, start).setup().get()
        val pager = activity.requireViewById<ViewPager>(R.id.PodcastViewPager)
        // Page fragments are found by their pager tag and cast, so their list adapter and list
        // view can be reached.
        fun page(i: Int) = activity.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.PodcastViewPager}:$i") as PodcastCategoryFragment
        fun row(i: Int) = page(0).listAdapter!!.getView(i, null, page(0).listView)

        // the category's title and its RSS episodes (PodcastXmlTask)
        assertEquals("Rozmowy", page(0).requireView().requireViewById<TextView>(R.id.PodcastTitle).text.toString())
        // The adapter may still be null before the episodes load, hence the safe call.
        waitFor { page(0).listAdapter?.count == 2 }
        assertEquals(listOf("Rozmowy: odcinek 2", "Rozmowy: odcinek 1"),
            (0..1).map { row(it).requireViewById<TextView>(R.id.PodcastListItemTitle).text.toString() })

        // play/stop with progress through PlayersManager
        val episode = page(0).listAdapter!!.getItem(0) as Podcast
        OldScreensHost.media(episode.mediaUrl)
        row(0).requireViewById<ImageView>(R.id.PodcastListItemButton).performClick()
        // 2.5 s of looper time, less the 100 ms preparation, leaves playback past 2000 ms.
        OldScreensHost.idleFor(2500)
        assertTrue(episode.isPlaying)
        // The bar's max equals the 30 000 ms registered through media, so progress counts
        // milliseconds of playback.
        assertEquals(30_000, row(0).requireViewById<ProgressBar>(R.id.PodcastListItemDuration).max)
        assertTrue(row(0).requireViewById<ProgressBar>(R.id.PodcastListItemDuration).progress >= 2000)
        row(0).requireViewById<ImageView>(R.id.PodcastListItemButton).performClick()
        assertEquals(false, episode.isPlaying)

        // next category
        activity.requireViewById<ImageView>(R.id.PodcastNextButton).performClick()
        // Both the page index and that page's loaded episodes are awaited, since the second
        // category loads its own feed.
        waitFor { pager.currentItem == 1 && page(1).listAdapter?.count == 2 }
        assertEquals("Felietony", page(1).requireView().requireViewById<TextView>(R.id.PodcastTitle).text.toString())
    }

    @Test fun poplistaShowsEntriesPlaysAHookAndVotes() {
        OldScreensHost.loadFeeds()
        val poplista = SelvoLixApplication.getData().poplista
        val start = intent(PoplistaActivity::class.java).putExtra("DATA_INDEX", 0)
        val controller = Robolectric.buildActivity(PoplistaActivity::class.java, start).setup()
        val activity = controller.get()
        val pager = activity.requireViewById<ViewPager>(R.id.PoplistaViewPager)
        fun page(i: Int) = activity.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.PoplistaViewPager}:$i")!!.requireView()
        fun text(i: Int, id: Int) = page(i).requireViewById<TextView>(id).text.toString()

        // the separator gets no page; entries show title, artist, position and change
        assertEquals(poplista.size - 1, pager.adapter!!.count)
        // The previous-position text is a leading space, the earlier place and the change in
        // brackets, as in " 5 (+3)" on the second page.
        assertEquals(listOf("Przebój numer jeden", "Zespół Pierwszy", "1", " 1 (0)"),
            listOf(R.id.PoplistaTitle, R.id.PoplistaArtist, R.id.PoplistaNumber, R.id.PoplistaPreviously).map { text(0, it) })
        assertEquals(" 5 (+3)", text(1, R.id.PoplistaPreviously))
        pager.currentItem = 2
        // Setting currentItem may animate, so the move is awaited before page 2 is read.
        waitFor { pager.currentItem == 2 }
        // A proposition shows the word propozycja where a chart entry shows its place.
        assertEquals(listOf("Nowa propozycja", "propozycja"), listOf(R.id.PoplistaTitle, R.id.PoplistaNumber).map { text(2, it) })
        // the proposition has no hook: no play button
        assertEquals(View.INVISIBLE, page(2).requireViewById<ImageView>(R.id.PoplistaButtonPlay).visibility)

        // hook play on the first entry
        pager.currentItem = 0
        waitFor { pager.currentItem == 0 }
        val entry = poplista[0]
        OldScreensHost.media(entry.mediaUrl)
        page(0).requireViewById<ImageView>(R.id.PoplistaButtonPlay).performClick()
        // 500 ms of looper time is past the 100 ms preparation, so the hook is playing.
        OldScreensHost.idleFor(500)
        assertTrue(entry.isPlaying)
        assertEquals(R.drawable.played_button_stop, shadowOf(page(0).requireViewById<ImageView>(R.id.PoplistaButtonPlay).drawable).createdFromResId)

        // vote up: PoplistaVoteTask, then the entry's voting is off
        page(0).requireViewById<FrameLayout>(R.id.PoplistaUpLayout).performClick()
        // The vote request runs in the background, and the entry's voted flag is awaited.
        waitFor { entry.voted == true }
        // The request carries the entry's id and vote=1 for up.
        assertTrue(FeedServer.requests.any { it.endsWith("poplista_vote.php?id=${entry.id}&vote=1") })
        assertFalse(page(0).requireViewById<FrameLayout>(R.id.PoplistaUpLayout).isClickable)
        // After a vote, the vote area's background switches to the disabled drawable as well as
        // the up button losing its clickability.
        assertEquals(R.drawable.vote_disabled, shadowOf(page(0).requireViewById<FrameLayout>(R.id.PoplistaVoteLayout).background).createdFromResId)

        // recreated (a rotation), the pages the system rebuilds show their entries again
        controller.recreate()
        // After recreate the FragmentManager restores the pages under the same tags, and page 0
        // must show its entry again.
        assertEquals("Przebój numer jeden", controller.get().supportFragmentManager
            .findFragmentByTag("android:switcher:${R.id.PoplistaViewPager}:0")!!.requireView().requireViewById<TextView>(R.id.PoplistaTitle).text.toString())
    }

    @Test fun settingsUrgentPushSwitchRegistersAndRevertsOnError() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val push = activity.requireViewById<Switch>(R.id.settings_push)
        // The switch starts on, and the version text is built from the app version.
        assertTrue(push.isChecked)
        assertEquals("Selvolix ver 1.91", activity.requireViewById<TextView>(R.id.settings_version).text.toString())

        // off: PushRegisterTask sends pcu=0 and the server takes it
        push.performClick()
        // The click sends pcu=0, and the request is awaited at the server.
        waitFor { FeedServer.requests.any { it.contains("/push.radio.example/register.php") && it.contains("pcu=0") } }
        // 100 ms of looper time lets the response be handled before the switch and the stored
        // value are checked.
        OldScreensHost.idleFor(100)
        assertFalse(push.isChecked)
        // Read with a default of true, so false shows the value was actually written.
        assertEquals(false, Hawk.get("PREF_PUSH_URGENT", true))

        // on while the server is down: a toast and the switch goes back
        FeedServer.offline = true
        // With FeedServer.offline set, this click must end in the connection-error toast, with the
        // switch back off.
        push.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.server_connection_error), ShadowToast.getTextOfLatestToast())
        assertFalse(push.isChecked)
        // reopened, settings show the value the server holds
        val reopened = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // A new settings screen reads the state again and keeps the switch off.
        assertFalse(reopened.requireViewById<Switch>(R.id.settings_push).isChecked)
    }

    @Test fun pushNewsShowsTheUrlAndCloses() {
        val url = FeedServer.baseUrl + "/www.rmf.fm/fakty/art.html"
        val controller = Robolectric.buildActivity(PushNewsActivity::class.java, intent(PushNewsActivity::class.java).putExtra("URL", url)).setup()
        val web = controller.get().requireViewById<WebView>(R.id.push_news_webwiev)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // once loaded, a link that no installed app opens leaves the page as it is
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        // checkActivities(true) makes starting an intent that no activity resolves throw, yet the
        // WebView client must still handle the link and return true.
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).checkActivities(true)
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "nieznany://link"))
        controller.get().requireViewById<View>(R.id.push_news_close).performClick()
        // The close control finishes the activity.
        assertTrue(controller.get().isFinishing)
    }

    @Test fun infoShowsTheVersionAndTestStarts() {
        val info = Robolectric.buildActivity(InfoActivity::class.java).setup().get()
        // The version text carries a "v. " prefix.
        assertEquals("v. 1.91", info.requireViewById<TextView>(R.id.activity_info_version).text.toString())
        // TestActivity is only checked to set up and have a window.
        assertNotNull(Robolectric.buildActivity(TestActivity::class.java).setup().get().window.decorView)
    }

    @Test fun videoPlaysTheChosenVideoAndPausesOnTap() {
        OldScreensHost.loadFeeds()
        val mp4 = SelvoLixApplication.getData().videos[0].mp4
        OldScreensHost.media(mp4, 10_000)
        var player: ShadowMediaPlayer? = null
        // The listener captures the shadow of the MediaPlayer that the activity creates, because
        // the test holds no other reference to it.
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        val activity = Robolectric.buildActivity(VideoActivity::class.java, intent(VideoActivity::class.java).putExtra("DATA_INDEX", 0)).setup().get()
        // the window system creates the surface; the engine reports the frame size once prepared
        val holder = shadowOf(activity.requireViewById<SurfaceView>(R.id.video_view)).fakeSurfaceHolder
        // Iterates over a copy of the registered callbacks, so the list may change during
        // surfaceCreated without affecting this loop.
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        // a tap while the player still prepares leaves the start to onPrepared
        activity.requireViewById<View>(R.id.video_button_play).performClick()
        // Right after the tap the player is still preparing, so it is not started yet.
        assertEquals(ShadowMediaPlayer.State.PREPARING, player!!.state)
        // 200 ms of looper time is past the 100 ms preparation, and onPrepared then starts
        // playback.
        OldScreensHost.idleFor(200)
        // The frame size is delivered by a direct call with 320 × 240.
        activity.onVideoSizeChanged(null, 320, 240)
        val video = player!!
        assertEquals(DataSource.toDataSource(mp4), video.dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, video.state)
        // Once the video starts, the control panel is shown.
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.video_controll_panel).visibility)

        // tap pauses and resumes; the panel hides after 2 s untouched
        activity.requireViewById<View>(R.id.video_button_play).performClick()
        assertEquals(ShadowMediaPlayer.State.PAUSED, video.state)
        activity.requireViewById<View>(R.id.video_button_play).performClick()
        assertEquals(ShadowMediaPlayer.State.STARTED, video.state)
        Thread.sleep(2100) // the panel's timer reads the wall clock
        // The looper then runs so the panel's posted hide can take effect.
        OldScreensHost.idleFor(600)
        assertEquals(View.INVISIBLE, activity.requireViewById<View>(R.id.video_controll_panel).visibility)
        // Hiding the panel after pause and resume leaves the activity open.
        assertFalse(activity.isFinishing)
    }
}

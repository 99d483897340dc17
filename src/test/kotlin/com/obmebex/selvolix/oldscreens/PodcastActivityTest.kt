package com.obmebex.selvolix.oldscreens

import android.content.Intent
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.obmebex.selvolix.R
import com.obmebex.selvolix.activites.PodcastActivity
import com.obmebex.selvolix.dataobjects.Podcast
import com.obmebex.selvolix.fragments.PodcastCategoryFragment
import com.obmebex.selvolix.oldscreens.OldScreensHost.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PodcastActivityTest {
    @Before fun setUp() = OldScreensHost.start()
    @After fun tearDown() = OldScreensHost.stop()

    @Test fun showsACategorysEpisodesPlaysOneAndPages() {
        OldScreensHost.loadFeeds()
        val intent = Intent(ApplicationProvider.getApplicationContext(), PodcastActivity::class.java).putExtra("DATA_INDEX", 0)
        val activity = Robolectric.buildActivity(PodcastActivity::class.java, intent).setup().get()
        val pager = activity.requireViewById<ViewPager>(R.id.PodcastViewPager)
        fun page(i: Int) = activity.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.PodcastViewPager}:$i") as PodcastCategoryFragment
        fun row(i: Int) = page(0).listAdapter!!.getView(i, null, page(0).listView)

        // the category's title and its RSS episodes (PodcastXmlTask)
        assertEquals("Rozmowy", page(0).requireView().requireViewById<TextView>(R.id.PodcastTitle).text.toString())
        waitFor { page(0).listAdapter?.count == 2 }
        assertEquals(listOf("Rozmowy: odcinek 2", "Rozmowy: odcinek 1"),
            (0..1).map { row(it).requireViewById<TextView>(R.id.PodcastListItemTitle).text.toString() })

        // play/stop with progress through PlayersManager
        val episode = page(0).listAdapter!!.getItem(0) as Podcast
        OldScreensHost.media(episode.mediaUrl)
        row(0).requireViewById<ImageView>(R.id.PodcastListItemButton).performClick()
        OldScreensHost.idleFor(2500)
        assertTrue(episode.isPlaying)
        assertEquals(30_000, row(0).requireViewById<ProgressBar>(R.id.PodcastListItemDuration).max)
        assertTrue(row(0).requireViewById<ProgressBar>(R.id.PodcastListItemDuration).progress >= 2000)
        row(0).requireViewById<ImageView>(R.id.PodcastListItemButton).performClick()
        assertEquals(false, episode.isPlaying)

        // next category
        activity.requireViewById<ImageView>(R.id.PodcastNextButton).performClick()
        waitFor { pager.currentItem == 1 && page(1).listAdapter?.count == 2 }
        assertEquals("Felietony", page(1).requireView().requireViewById<TextView>(R.id.PodcastTitle).text.toString())
    }
}

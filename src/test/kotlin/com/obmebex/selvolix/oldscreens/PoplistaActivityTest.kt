package com.obmebex.selvolix.oldscreens

import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.obmebex.selvolix.R
import com.obmebex.selvolix.activites.PoplistaActivity
import com.obmebex.selvolix.classes.SelvoLixApplication
import com.obmebex.selvolix.oldscreens.OldScreensHost.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import selvolix.feedserver.FeedServer

@RunWith(RobolectricTestRunner::class)
class PoplistaActivityTest {
    @Before fun setUp() = OldScreensHost.start()
    @After fun tearDown() = OldScreensHost.stop()

    @Test fun showsTheEntriesPlaysAHookAndVotes() {
        OldScreensHost.loadFeeds()
        val poplista = SelvoLixApplication.getData().poplista
        val intent = Intent(ApplicationProvider.getApplicationContext(), PoplistaActivity::class.java).putExtra("DATA_INDEX", 0)
        val activity = Robolectric.buildActivity(PoplistaActivity::class.java, intent).setup().get()
        val pager = activity.requireViewById<ViewPager>(R.id.PoplistaViewPager)
        fun page(i: Int) = activity.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.PoplistaViewPager}:$i")!!.requireView()
        fun text(i: Int, id: Int) = page(i).requireViewById<TextView>(id).text.toString()

        // the separator gets no page; entries show title, artist, position and change
        assertEquals(poplista.size - 1, pager.adapter!!.count)
        assertEquals(listOf("Przebój numer jeden", "Zespół Pierwszy", "1", " 1 (0)"),
            listOf(R.id.PoplistaTitle, R.id.PoplistaArtist, R.id.PoplistaNumber, R.id.PoplistaPreviously).map { text(0, it) })
        assertEquals(" 5 (+3)", text(1, R.id.PoplistaPreviously))
        pager.currentItem = 2
        waitFor { pager.currentItem == 2 }
        assertEquals(listOf("Nowa propozycja", "propozycja"), listOf(R.id.PoplistaTitle, R.id.PoplistaNumber).map { text(2, it) })

        // hook play on the first entry
        pager.currentItem = 0
        waitFor { pager.currentItem == 0 }
        val entry = poplista[0]
        OldScreensHost.media(entry.mediaUrl)
        page(0).requireViewById<ImageView>(R.id.PoplistaButtonPlay).performClick()
        OldScreensHost.idleFor(500)
        assertTrue(entry.isPlaying)
        assertEquals(R.drawable.played_button_stop, shadowOf(page(0).requireViewById<ImageView>(R.id.PoplistaButtonPlay).drawable).createdFromResId)

        // vote up: PoplistaVoteTask, then the entry's voting is off
        page(0).requireViewById<FrameLayout>(R.id.PoplistaUpLayout).performClick()
        waitFor { entry.voted == true }
        assertTrue(FeedServer.requests.any { it.endsWith("poplista_vote.php?id=${entry.id}&vote=1") })
        assertFalse(page(0).requireViewById<FrameLayout>(R.id.PoplistaUpLayout).isClickable)
        assertEquals(R.drawable.vote_disabled, shadowOf(page(0).requireViewById<FrameLayout>(R.id.PoplistaVoteLayout).background).createdFromResId)
    }
}

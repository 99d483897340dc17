package com.obmebex.selvolix.oldscreens

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.obmebex.selvolix.R
import com.obmebex.selvolix.activites.PlayedActivity
import com.obmebex.selvolix.dataobjects.PlayedItem
import com.obmebex.selvolix.oldscreens.OldScreensHost.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayedActivityTest {
    @Before fun setUp() = OldScreensHost.start()
    @After fun tearDown() = OldScreensHost.stop()

    @Test fun showsTheHoursTracksPlaysAHookAndStepsToTheNextHour() {
        OldScreensHost.loadFeeds()
        val intent = Intent(ApplicationProvider.getApplicationContext(), PlayedActivity::class.java).putExtra("DATA_INDEX", 0)
        val activity = Robolectric.buildActivity(PlayedActivity::class.java, intent).setup().get()
        val list = activity.requireViewById<ListView>(R.id.PlayedHoursList)
        fun row(i: Int) = list.adapter.getView(i, null, list)
        fun text(row: View, id: Int) = row.requireViewById<TextView>(id).text.toString()

        // the first hour's two tracks, from PlayedItemsJsonTask
        waitFor { list.adapter.count == 2 }
        assertEquals(listOf("Piosenka o 10", "Druga o 10"), (0..1).map { text(row(it), R.id.PlayedListItemTitle) })
        assertEquals("Zespół 10", text(row(1), R.id.PlayedListItemArtist))
        assertEquals("10:09", text(row(1), R.id.PlayedListItemHour))

        // play the first hook: buffering, then stop button and progress; a second tap stops it
        val item = list.adapter.getItem(0) as PlayedItem
        OldScreensHost.media(item.mediaUrl)
        row(0).requireViewById<ImageView>(R.id.PlayedListItemButton).performClick()
        assertTrue(item.isBuffering)
        OldScreensHost.idleFor(1500)
        assertTrue(item.isPlaying)
        val playing = row(0)
        assertEquals(R.drawable.played_button_stop, shadowOf(playing.requireViewById<ImageView>(R.id.PlayedListItemButton).drawable).createdFromResId)
        assertTrue(playing.requireViewById<ProgressBar>(R.id.PlayedListItemDuration).progress > 0)
        playing.requireViewById<ImageView>(R.id.PlayedListItemButton).performClick()
        assertEquals(false, item.isPlaying)

        // next hour
        activity.requireViewById<ImageView>(R.id.PlayedNext).performClick()
        waitFor { list.adapter.count == 2 && text(row(0), R.id.PlayedListItemTitle) == "Piosenka o 11" }
    }
}

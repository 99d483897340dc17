package com.obmebex.selvolix.oldscreens

import android.content.Intent
import android.webkit.WebView
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.obmebex.selvolix.R
import com.obmebex.selvolix.activites.NewsActivity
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

@RunWith(RobolectricTestRunner::class)
class NewsActivityTest {
    @Before fun setUp() = OldScreensHost.start()
    @After fun tearDown() = OldScreensHost.stop()

    @Test fun pagesTheNewsAndStepsTheFontSize() {
        OldScreensHost.loadFeeds()
        val news = SelvoLixApplication.getData().news
        val intent = Intent(ApplicationProvider.getApplicationContext(), NewsActivity::class.java).putExtra("DATA_INDEX", 1)
        val activity = Robolectric.buildActivity(NewsActivity::class.java, intent).setup().get()
        val pager = activity.requireViewById<ViewPager>(R.id.NewsViewPager)
        fun web(page: Int) = activity.supportFragmentManager
            .findFragmentByTag("android:switcher:${R.id.NewsViewPager}:$page")!!.requireView().requireViewById<WebView>(R.id.NewsWebView)

        // two items; the page asked for shows its link, and "next" is off on the last page
        assertEquals(2, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        assertEquals(news[1].link, shadowOf(web(1)).lastLoadedUrl)
        assertFalse(activity.requireViewById<ImageView>(R.id.NewsNextButton).isClickable)
        activity.requireViewById<ImageView>(R.id.NewsPrevButton).performClick()
        waitFor { pager.currentItem == 0 }
        assertEquals(news[0].link, shadowOf(web(0)).lastLoadedUrl)
        assertFalse(activity.requireViewById<ImageView>(R.id.NewsPrevButton).isClickable)

        // font size: +2 on every page, up to the default + 10
        val up = activity.requireViewById<ImageView>(R.id.NewsFontUp)
        val size = web(0).settings.defaultFontSize
        up.performClick()
        assertEquals(size + 2, web(0).settings.defaultFontSize)
        assertEquals(size + 2, web(1).settings.defaultFontSize)
        repeat(4) { up.performClick() }
        assertEquals(size + 10, web(0).settings.defaultFontSize)
        assertFalse(up.isClickable)

        // a video link in the page opens outside the app
        val clip = "http://127.0.0.1/clip.mp4"
        assertTrue(shadowOf(web(0)).webViewClient.shouldOverrideUrlLoading(web(0), clip))
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to clip, opened.action to opened.dataString)
    }
}

/*
 * Composes the app's screens inside a NavHost whose routes copy the app's own, with view models
 * from Koin, and checks them against the loopback feed server. setUp only registers the compose
 * resources provider; each test calls startServer itself, so a test can first point the app at a
 * dead port, or at no server at all. await wraps the compose wait so that a timeout reports every
 * request the server saw, and waitForText builds on it. Navigation hand-offs are checked through
 * the shared Rmf24NavigationData and NewsNavigationData objects, article pages through their
 * WebViews, and links through the activities started.
 */
package com.obmebex.selvolix.screens

import android.content.ContentProvider
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.imageDecoderEnabled
import com.obmebex.selvolix.config.FeedServerSetting
import com.obmebex.selvolix.data.domain.Result
import com.obmebex.selvolix.data.model.Rmf24News
import com.obmebex.selvolix.data.model.RmfNews
import com.obmebex.selvolix.data.repository.PlayedSongsRepository
import com.obmebex.selvolix.data.repository.SelvoLixRepository
import com.obmebex.selvolix.data.storage.PoplistaVoteStore
import com.obmebex.selvolix.ui.app.Route
import com.obmebex.selvolix.ui.screens.home.HomeScreen
import com.obmebex.selvolix.ui.screens.playedhistory.PlayedHistoryScreen
import com.obmebex.selvolix.ui.screens.poplista.PoplistaScreen
import com.obmebex.selvolix.ui.screens.competition.ContestsScreen
import com.obmebex.selvolix.ui.screens.rmf24.Rmf24CategoriesScreen
import com.obmebex.selvolix.ui.screens.rmf24.Rmf24CategoriesViewModel
import com.obmebex.selvolix.ui.screens.rmf24.Rmf24CategoryPaginationState
import com.obmebex.selvolix.ui.screens.rmf24.Rmf24InCategoryScreen
import com.obmebex.selvolix.ui.screens.rmf24.Rmf24UiState
import com.obmebex.selvolix.ui.screens.rmf24.Rmf24NavigationData
import com.obmebex.selvolix.ui.screens.rmfnews.NewsNavigationData
import com.obmebex.selvolix.ui.screens.rmfnews.RmfNewsInCategoryScreen
import com.obmebex.selvolix.ui.screens.rmfnews.RmfNewsScreen
import com.obmebex.selvolix.ui.screens.rmfnews.RmfNewsUiState
import com.obmebex.selvolix.ui.screens.rmfnews.RmfNewsViewModel
import com.obmebex.selvolix.ui.screens.settings.SettingsScreen
import com.obmebex.selvolix.util.rememberUrlLauncher
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.getString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import selvolix.composeapp.generated.resources.Res
import selvolix.composeapp.generated.resources.settings_privacy_policy
import selvolix.feedserver.FeedServer
import java.net.ServerSocket

/**
 * The home, news, poplista, played-history and settings screens through the app's own
 * composables, view models and Koin graph, against the feed server on 127.0.0.1. Each test
 * declares the routes it visits the way the app's NavHost declares them.
 */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * The activity is needed for setContent, for its window's views and for the activities it
     * starts.
     */
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()

    @Before
    fun setUp() {
        @Suppress("UNCHECKED_CAST")
        Robolectric.setupContentProvider(
            Class.forName("org.jetbrains.compose.resources.AndroidContextProvider") as Class<ContentProvider>,
            "com.obmebex.selvolix.resources.AndroidContextProvider"
        )
    }

    @After
    fun tearDown() {
        // The contest test installs its own image loader; resetting keeps it away from other
        // tests.
        SingletonImageLoader.reset()
        // Called even when no server was started in the test.
        FeedServer.stop()
        System.clearProperty(FeedServerSetting.PROPERTY)
        // Koin is started by the app when it is composed; stopping it leaves the next test a fresh
        // graph.
        stopKoin()
    }

    /**
     * Writes the running server's address into the setting the app reads.
     */
    private fun startServer() {
        System.setProperty(FeedServerSetting.PROPERTY, FeedServer.start())
    }

    /**
     * Reads the same Koin graph the composed screens use, so the repositories share their cache
     * with the screens.
     */
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /**
     * show sets the content once, starting at start; the onNews and onRmf24 hooks receive the view
     * model each of those routes gets from Koin, so a test can read its state.
     */
    private fun show(
        start: Route,
        onNews: (RmfNewsViewModel) -> Unit = {},
        onRmf24: (Rmf24CategoriesViewModel) -> Unit = {},
    ) = compose.setContent {
        val nav = rememberNavController()
        // One launcher serves every route that opens outside links.
        val urlLauncher = rememberUrlLauncher()
        NavHost(nav, startDestination = start) {
            composable<Route.Home> { HomeScreen(koinViewModel(), nav, urlLauncher, Modifier.fillMaxSize()) }
            composable<Route.RmfNewsList> {
                // also passes the view model to the hook and still hands it to the screen.
                RmfNewsScreen(koinViewModel<RmfNewsViewModel>().also(onNews), nav, Modifier.fillMaxSize())
            }
            composable<Route.RmfNewsInCategory> {
                // The article route takes the address from the route's own arguments.
                RmfNewsInCategoryScreen(it.toRoute<Route.RmfNewsInCategory>().newsUrl, nav, Modifier.fillMaxSize())
            }
            composable<Route.Rmf24InCategory> {
                Rmf24InCategoryScreen(it.toRoute<Route.Rmf24InCategory>().newsUrl, nav, Modifier.fillMaxSize())
            }
            composable<Route.Rmf24Categories> {
                Rmf24CategoriesScreen(koinViewModel<Rmf24CategoriesViewModel>().also(onRmf24), nav, Modifier.fillMaxSize())
            }
            composable<Route.ContestsScreen> { ContestsScreen(koinViewModel(), nav, urlLauncher, Modifier.fillMaxSize()) }
            composable<Route.PoplistaScreen> { PoplistaScreen(koinViewModel(), nav, Modifier.fillMaxSize()) }
            composable<Route.PlayedHistoryScreen> { PlayedHistoryScreen(koinViewModel(), nav, Modifier.fillMaxSize()) }
            // Settings gets no view model from Koin, only the navigation controller and the
            // launcher.
            composable<Route.SettingsScreen> { SettingsScreen(nav, urlLauncher, Modifier.fillMaxSize()) }
        }
    }

    // Each check first lets the main looper run, so replies delivered to the main thread land.
    private fun await(condition: () -> Boolean) = try {
        // Uses a 30-second limit, and waitForIdle runs inside each poll.
        compose.waitUntil(30_000) { compose.waitForIdle(); condition() }
    } catch (e: Throwable) {
        // The request log shows which feeds were fetched and which were never asked for.
        throw AssertionError("Timed out; feed requests: ${FeedServer.requests}", e)
    }

    /**
     * Any number of nodes with this text will do; it only checks that at least one exists.
     */
    private fun waitForText(text: String) = await {
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun homeShowsEveryFeedRowAndEachNewsRowOpensItsOwnList() {
        startServer()
        show(Route.Home)
        // The played-songs row's heading is taken to mean the home screen has rendered.
        waitForText("Co było grane?")

        // The feeds as the app's repositories read them (the app-rmf feed now from their cache).
        val repo = koin<SelvoLixRepository>()
        // These calls fetch or reuse the same feeds the screen shows, so the expected titles come
        // from the same data.
        val news = runBlocking { repo.getHomeNews() }
        val rmfNews = runBlocking { repo.getRmfNews() }
        val played = runBlocking { (koin<PlayedSongsRepository>().getPlayedSongsHome() as Result.Success).data }
        val podcast = runBlocking { repo.getRmfPodcasts() }.first()
        val contest = runBlocking { repo.getHomeContests() }.contests.first()
        val chartItem = runBlocking { repo.getPoplista() }.chart.first()
        // Each row's first title must be shown, one row at a time.
        for (text in listOf(news.first().title, rmfNews.first().title, podcast.title, contest.headline, chartItem.title, played.first().title))
            waitForText(text)
        // each row's images are requested from the server
        val images = listOf(news.first().image ?: news.first().photo, rmfNews.first().photo, podcast.img, contest.image, chartItem.image, played.first().photoUrl)
        // The server logs each request with its address after the first space; every row's image
        // must match one request by its end.
        await { images.all { url -> FeedServer.requests.any { url!!.endsWith(it.substringAfter(' ')) } } }

        // The Fakty 24 row hands its own (rmf24) list to the article pager, at the tapped index.
        compose.onNodeWithText(news.first().title).performClick()
        compose.waitForIdle()
        // The whole rmf24 list is handed over, not just the tapped item.
        assertEquals(news.map { it.title }, Rmf24NavigationData.newsList.map { it.title })
        assertEquals(0, Rmf24NavigationData.currentIndex)

        // Back home, the RMF news row hands on its own list.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        // The home screen is back, so this row's card can be tapped.
        compose.onNodeWithText(rmfNews.first().title).performClick()
        compose.waitForIdle()
        // This row hands over its own list, kept in a separate shared object.
        assertEquals(rmfNews.map { it.title }, NewsNavigationData.newsList.map { it.title })
    }

    @Test
    fun homeShowsRetryWhileTheServerIsDownAndLoadsOnRetry() {
        // A free loopback port is taken and then released, so connecting to it fails.
        val deadPort = ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { it.localPort }
        // Points the app at the dead port, so every feed request fails.
        System.setProperty(FeedServerSetting.PROPERTY, "http://127.0.0.1:$deadPort")
        show(Route.Home)
        // The screen shows its no-connection text once the first load fails.
        waitForText("Brak połączenia")

        // The setting now names the live server, and the retry must read it again.
        startServer()
        // Reading the title through the repository fetches from the live server.
        val title = runBlocking { koin<SelvoLixRepository>().getHomeNews().first().title }
        compose.onNodeWithText("Spróbuj ponownie").performClick()
        // The title can only appear if the retry loaded from the live server.
        waitForText(title)
    }

    @Test
    fun newsTabPagesToPageTwo() {
        startServer()
        var viewModel: RmfNewsViewModel? = null
        show(Route.RmfNewsList, onNews = { viewModel = it })
        // Each call reads the view model's state at that moment, or null until Success.
        val state = { viewModel!!.uiState as? RmfNewsUiState.Success }
        await { state()?.categories?.isNotEmpty() == true }
        // Takes the first two categories; the destructuring needs at least two.
        val (category, other) = state()!!.categories
        await { state()?.newsByCategory?.get(category.id)?.isNotEmpty() == true }
        // Page 1 of the first category, kept to compare with the merged list later.
        val firstPage = state()!!.newsByCategory.getValue(category.id)

        // Another tab shows its own category; back on the first, paging goes on there.
        compose.onNodeWithText(other.category).performClick()
        await { state()?.newsByCategory?.get(other.id)?.isNotEmpty() == true }
        waitForText(state()!!.newsByCategory.getValue(other.id).first().title)
        compose.onNodeWithText(category.category).performClick()
        // Returning shows the first category's own list again.
        waitForText(firstPage.first().title)

        // Scrolling to the end of the list asks for the next page, which is appended.
        compose.onAllNodes(hasScrollToIndexAction() and hasAnyDescendant(hasText(firstPage.first().title)))
            .onLast().performScrollToIndex(firstPage.lastIndex)
        // currentPage reaching 2 means the second page was fetched and stored.
        await { (state()?.paginationByCategory?.get(category.id)?.currentPage ?: 0) >= 2 }
        val merged = state()!!.newsByCategory.getValue(category.id)
        assertTrue(merged.size > firstPage.size)
        // Page 2 is appended: page 1 stays as it was at the front.
        assertEquals(firstPage, merged.take(firstPage.size))
    }

    @Test
    fun rmf24CategoryPagesToPageTwo() {
        startServer()
        var viewModel: Rmf24CategoriesViewModel? = null
        show(Route.Rmf24Categories, onRmf24 = { viewModel = it })
        val state = { viewModel!!.uiState as? Rmf24UiState.Success }
        await { state()?.categories?.isNotEmpty() == true }
        // The first category's slug keys its list and paging state.
        val slug = state()!!.categories.first().slug
        await { state()?.newsByCategory?.get(slug)?.isNotEmpty() == true }
        val firstPage = state()!!.newsByCategory.getValue(slug)
        waitForText(firstPage.first().title)

        // Scrolls to the last item of page 1, which asks for the next page.
        compose.onAllNodes(hasScrollToIndexAction() and hasAnyDescendant(hasText(firstPage.first().title)))
            .onLast().performScrollToIndex(firstPage.lastIndex)
        await { (state()?.paginationByCategory?.get(slug)?.currentPage ?: 0) >= 2 }
        // Page 1 must be the unchanged front of the merged list.
        assertEquals(firstPage, state()!!.newsByCategory.getValue(slug).take(firstPage.size))
        assertTrue(state()!!.newsByCategory.getValue(slug).size > firstPage.size)
    }

    @Test
    fun contestTileOpensItsLink() {
        // Robolectric's default graphics have no ImageDecoder: Coil decodes with BitmapFactory instead
        SingletonImageLoader.setUnsafe(ImageLoader.Builder(compose.activity).imageDecoderEnabled(false).build())
        startServer()
        // The contest is fetched before composing, so the expected headline and link come from the
        // same feed.
        val contest = runBlocking { koin<SelvoLixRepository>().getHomeContests() }.contests.first()
        show(Route.ContestsScreen)
        waitForText(contest.headline)
        // the banner's image is fetched and decoded, which gives the tile its height; a tap opens the link
        await { compose.onAllNodesWithContentDescription("image").onFirst().fetchSemanticsNode().size.height > 0 }
        // The banner's image must be among the requests the server logged.
        assertTrue(FeedServer.requests.any { contest.image.endsWith(it.substringAfter(' ')) })
        compose.onAllNodesWithContentDescription("image").onFirst().performClick()
        // Waits until the tap has started an activity.
        await { shadowOf(compose.activity).peekNextStartedActivity() != null }
        val intent = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The view intent carries the contest's own link.
        assertEquals(contest.link, intent.dataString)
    }

    @Test
    fun contestsSayWhenTheyFailAndLoadOnRetry() {
        startServer()
        // The server refuses feeds, so the first load fails.
        FeedServer.offline = true
        show(Route.ContestsScreen)
        waitForText("Spróbuj ponownie")
        FeedServer.offline = false
        compose.onNodeWithText("Spróbuj ponownie").performClick()
        // The expected headline is read from the server, which is back online.
        waitForText(runBlocking { koin<SelvoLixRepository>().getHomeContests() }.contests.first().headline)
    }

    /** The article page's WebView is told its load failed; the retry button loads it again. */
    private fun retryReloadsTheFailedArticle(url: String, retry: String) {
        // The WebViews are collected again on every poll, since the page may be composed later.
        val views = mutableListOf<WebView>()
        fun walk(v: View) { if (v is WebView) views += v else if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) } }
        // The article is loaded through its address as rewritten to the feed server.
        await { views.clear(); walk(compose.activity.window.decorView); views.any { shadowOf(it).lastLoadedUrl == FeedServerSetting.rewrite(url) } }
        val web = views.first { shadowOf(it).lastLoadedUrl == FeedServerSetting.rewrite(url) }
        // Only the failure callback is needed, so the request and error are null.
        shadowOf(web).webViewClient.onReceivedError(web, null as WebResourceRequest?, null as WebResourceError?)
        compose.onNodeWithText(retry).performClick()
        compose.waitForIdle()
        // Exactly one reload shows the retry reloaded this WebView.
        assertEquals(1, shadowOf(web).reloadInvocations)
    }

    /**
     * n keeps each article's address distinct.
     */
    private fun article(n: Int) = "http://www.rmf.fm/fakty/art.html?n=$n"

    @Test
    fun newsArticleRetryLoadsItAgain() {
        startServer()
        // The article page reads its list and position from this shared object.
        NewsNavigationData.newsList = (1..2).map { RmfNews("Artykuł $it", link = article(it)) }
        NewsNavigationData.currentIndex = 0
        show(Route.RmfNewsInCategory(article(1)))
        retryReloadsTheFailedArticle(article(1), "SPRÓBUJ PONOWNIE")
    }

    @Test
    fun rmf24ArticlesPageOnAfterAQuickSwipeAndRetryAFailedArticle() {
        startServer()
        // Three articles starting at index 0, with a fresh paging state.
        Rmf24NavigationData.setData((1..3).map { Rmf24News("Artykuł $it", link = article(it)) }, 0, "fakty", Rmf24CategoryPaginationState(), "Fakty")
        // the clock stands still: the first page near the end asks for more, and the user swipes on within that second
        compose.mainClock.autoAdvance = false
        show(Route.Rmf24InCategory(article(1)))
        // One frame composes the first article, which is near the list's end, so loading more
        // starts.
        compose.mainClock.advanceTimeByFrame()
        assertTrue(Rmf24NavigationData.paginationState.isLoading)
        // The swipe to the second article happens without the clock moving.
        compose.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToIndex(1)
        // Three seconds of clock time lets the load finish.
        compose.mainClock.advanceTimeBy(3_000)
        // Loading has ended even though the swipe came while it was running.
        assertFalse(Rmf24NavigationData.paginationState.isLoading)
        // Normal clock advance is back for the retry check.
        compose.mainClock.autoAdvance = true
        retryReloadsTheFailedArticle(article(2), "Spróbuj ponownie")
    }

    @Test
    fun poplistaVoteIsRemembered() {
        startServer()
        val poplista = runBlocking { koin<SelvoLixRepository>().getPoplista() }
        val first = poplista.chart.first()
        show(Route.PoplistaScreen)
        waitForText(first.title)
        // Nothing shows as voted before the tap.
        compose.onAllNodesWithText("Zagłosowano").assertCountEquals(0)

        compose.onAllNodesWithContentDescription("Lubię").onFirst().performClick()
        // The voted label replaces the tap target once the vote is sent.
        waitForText("Zagłosowano")
        // The vote is also stored locally, per chart edition and item.
        assertTrue(PoplistaVoteStore.isItemVoted(poplista.number, first))
        await { FeedServer.poplistaVotes.isNotEmpty() }
        // Only one vote reached the server, in exactly this form carrying the item's id.
        assertEquals("g=2&p=0&idn=${first.id}", FeedServer.poplistaVotes.single())

        // A fresh Poplista screen (the leader tile opens one, with its own view model) shows the
        // entry as voted before anything is tapped.
        compose.onNodeWithContentDescription("Poplista hero image").performClick()
        // The new screen reads the vote from the store, with nothing tapped.
        waitForText("Zagłosowano")
        // Just the one voted item is marked.
        compose.onAllNodesWithText("Zagłosowano").assertCountEquals(1)
    }

    @Test
    fun playedHistorySwitchesDay() {
        startServer()
        val repo = koin<PlayedSongsRepository>()
        val today = runBlocking { (repo.getPlayedSongsToday() as Result.Success).data }
        val yesterday = runBlocking { (repo.getPlayedSongsYesterday() as Result.Success).data }
        show(Route.PlayedHistoryScreen)
        // A title played only yesterday, so its appearance proves the switch; first throws if
        // there is none.
        val onlyYesterday = yesterday.first { y -> today.none { it.title == y.title } }
        // Today's list comes first on this screen.
        waitForText(today.first().title)
        compose.onNodeWithText("Wczoraj").performClick()
        // The day tab reloads the list for yesterday.
        waitForText(onlyYesterday.title)
    }

    @Test
    fun settingsPrivacyPolicyOpensThePolicyPage() {
        // No server is started: the settings screen fetches nothing.
        show(Route.SettingsScreen)
        // The label is read from the app's resources, so it matches the language in use.
        val label = runBlocking { getString(Res.string.settings_privacy_policy) }
        compose.onNodeWithText(label).performClick()
        compose.waitForIdle()
        // The tap must start a view activity for the policy address.
        val intent = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://www.station.example/polityka-prywatnosci", intent.dataString)
    }
}

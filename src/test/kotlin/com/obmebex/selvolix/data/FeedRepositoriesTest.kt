/*
 * Runs each repository from the Koin graph against the local feed server. The tests check values
 * parsed from the server's fixed data, and the requests and votes the server records. For each
 * test a server is started, the feed setting points at it, and Koin starts on a plain Application,
 * so the app's own start-up code does not run. Afterwards Koin is stopped before the server, then
 * the setting is cleared. The last test stops the server partway through to see which calls fall
 * back to earlier results and which fail.
 */
package com.obmebex.selvolix.data

import com.obmebex.selvolix.config.FeedServerSetting
import com.obmebex.selvolix.data.domain.DataError
import com.obmebex.selvolix.data.domain.Result
import com.obmebex.selvolix.data.repository.PlayedSongsRepository
import com.obmebex.selvolix.data.repository.PlaylistRepository
import com.obmebex.selvolix.data.repository.PodcastsRepository
import com.obmebex.selvolix.data.repository.SelvoLixRepository
import com.obmebex.selvolix.data.repository.VoteRepository
import com.obmebex.selvolix.data.repository.VoteResult
import android.app.Application
import com.obmebex.selvolix.di.initKoin
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import selvolix.feedserver.FeedServer

/** Every repository call against the local feed server, through the app's Koin graph. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeedRepositoriesTest {
    private lateinit var server: String

    @Before fun startServer() {
        server = FeedServer.start()
        System.setProperty(FeedServerSetting.PROPERTY, server)
        // Koin is started here because the plain Application chosen in @Config does not start it.
        initKoin { androidContext(RuntimeEnvironment.getApplication()) }
    }

    @After fun stopServer() {
        stopKoin()
        FeedServer.stop()
        System.clearProperty(FeedServerSetting.PROPERTY)
    }

    /**
     * The type comes from the reified parameter, as in koin<VoteRepository>().
     */
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    @Test fun homeFeedSectionsComeFromOneCachedRequest() = runBlocking {
        val repo = koin<SelvoLixRepository>()
        assertEquals("Wiadomość 1", repo.getHomeNews().first().title)
        assertEquals(3, repo.getRmfNews().size)
        assertEquals(listOf("felieton-example-host", "rozmowy-example"), repo.getRmfPodcasts().map { it.slug })
        // Home contests come with a flag saying more exist: here one headline with hasMore true,
        // while getAllContests gives two.
        assertEquals(listOf("Konkurs główny") to true, repo.getHomeContests().let { it.contests.map { c -> c.headline } to it.hasMore })
        assertEquals(2, repo.getAllContests().size)
        val poplista = repo.getPoplista()
        assertEquals(12, poplista.number)
        assertEquals(3 to 2, poplista.chart.size to poplista.propositions.size)
        assertEquals(listOf(1, 2), repo.getNewsRmfCategories().map { it.id })
        assertEquals(listOf("fakty", "sport"), repo.getNewsRmf24Categories().map { it.slug })
        // The stream URL is built on the server's own base, so it starts with that base followed
        // by the media path.
        assertTrue(repo.getRandomSelvoLixStream().startsWith("$server/media.radio.example/audio/silence.mp3"))
        // All home sections above must come from a single request for the home feed, so later
        // calls reuse the first response.
        assertEquals(1, FeedServer.requests.count { "app-rmf-json.php" in it })
    }

    @Test fun newsByCategoryArePaged() = runBlocking {
        val repo = koin<SelvoLixRepository>()
        val first = repo.getNewsRmfByCategory(1, 1)
        val second = repo.getNewsRmfByCategory(1, 2)
        // count is the category total of 12. Page 1 holds 10 and page 2 the remaining 2, so a page
        // holds at most ten.
        assertEquals(12, first.count)
        assertEquals(10 to 2, first.newsList.size to second.newsList.size)
        // The second page starts with a different item than the first.
        assertEquals("Wiadomość 111", second.newsList.first().title)
        val sport = repo.getNewsRmf24ByCategory("sport")
        assertEquals("ok" to 2, sport.status to sport.newsList.size)
    }

    @Test fun podcastInfoAndEpisodePages() = runBlocking {
        val repo = koin<PodcastsRepository>()
        val podcast = (repo.getPodcastInfo() as Result.Success).data
        assertEquals("Felieton dnia", podcast.title)
        val page1 = (repo.getEpisodes(podcast, 1) as Result.Success).data
        assertEquals(5, page1.episodes.size)
        assertEquals(2, page1.pagination.lastPage)
        // Each episode must refer back to the podcast it was requested with.
        assertTrue(page1.episodes.all { it.podcast == podcast })
        assertEquals(2, (repo.getEpisodes(podcast, 2) as Result.Success).data.episodes.size)
    }

    @Test fun playedSongsHomeTodayYesterday() = runBlocking {
        val repo = koin<PlayedSongsRepository>()
        assertEquals(3, (repo.getPlayedSongsHome() as Result.Success).data.size)
        val today = (repo.getPlayedSongsToday() as Result.Success).data
        assertEquals(6 to "2026-12-16 09:07:00", today.size to today.first().pubDateTime)
        assertEquals(4, (repo.getPlayedSongsYesterday() as Result.Success).data.size)
    }

    @Test fun playlistGivesCurrentTrackAndRenamesNews() = runBlocking {
        val repo = koin<PlaylistRepository>()
        // refreshNow fills currentTrack and playlist, which are then read as current values
        // without waiting.
        repo.refreshNow()
        val current = repo.currentTrack.value!!
        assertEquals(7002, current.trackId)
        assertTrue(current.hiresCoverBigUrl.endsWith("size=1024_1024"))
        // Track 7003's author and title come back replaced by this fixed pair.
        assertEquals("RMF FM" to "FAKTY", repo.playlist.value.first { it.trackId == 7003 }.let { it.author to it.title })
    }

    @Test fun songVoteOnceThenAlreadyVotedAndPoplistaVote() = runBlocking {
        val repo = koin<VoteRepository>()
        assertEquals(VoteResult.Success, repo.voteUp("sel-7002"))
        // A second vote in either direction on the same id is refused. After both calls the
        // server's tally for the id reads 5.
        assertEquals(VoteResult.AlreadyVoted, repo.voteDown("sel-7002"))
        assertEquals(mapOf("sel-7002" to 5), FeedServer.songVotes.toMap())
        assertEquals(VoteResult.Success, repo.votePoplista("p2", isUpvote = true, isProposal = false))
        // The server records the poplista vote's form body exactly as listed.
        assertEquals(listOf("g=2&p=0&idn=p2"), FeedServer.poplistaVotes.toList())
    }

    @Test fun serverDownGivesStaleCopiesOrErrors() = runBlocking {
        val played = koin<PlayedSongsRepository>()
        val podcasts = koin<PodcastsRepository>()
        val podcast = (podcasts.getPodcastInfo() as Result.Success).data
        val today = (played.getPlayedSongsToday() as Result.Success).data
        // Results fetched before this stop serve as the stale copies in the checks below.
        FeedServer.stop()

        // Even a forced refresh falls back to the copy loaded earlier. The home and yesterday
        // lists were never loaded, so they give UNKNOWN errors.
        assertEquals(today, (played.getPlayedSongsToday(forceRefresh = true) as Result.Success).data)
        assertEquals(Result.Error(DataError.Remote.UNKNOWN), played.getPlayedSongsHome())
        assertEquals(Result.Error(DataError.Remote.UNKNOWN), played.getPlayedSongsYesterday())
        // Podcast info is served from the earlier copy, but the episode page was never loaded, so
        // it fails.
        assertEquals(Result.Success(podcast), podcasts.getPodcastInfo())
        assertEquals(Result.Error(DataError.Remote.UNKNOWN), podcasts.getEpisodes(podcast, 1))
        val repo = koin<SelvoLixRepository>()
        // News by category reports the failure through its status field, with no items, instead of
        // throwing; getHomeNews throws.
        assertEquals("error" to 0, repo.getNewsRmfByCategory(1).let { it.status to it.newsList.size })
        assertTrue(runCatching { repo.getHomeNews() }.isFailure)
        // Votes have no earlier copy to fall back on and come back as an error result.
        assertTrue(koin<VoteRepository>().voteUp("sel-1") is VoteResult.Error)
    }
}

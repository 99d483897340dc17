/*
 * Loads one aggregate JSON document over HTTP, keeps it in memory for ten minutes, and builds
 * contests, news, chart, podcast, category, stream and icon data from its sections. Most public
 * methods go through getCachedOrFetchAppRmf, so they share one cached response and one timestamp.
 * Sections held as raw JSON elements are decoded on each call with the lenient json instance.
 * Per-category news pages come from separate endpoints and are cached per category and page in two
 * maps with the same window. A failed fetch falls back to the last cached value, and clearCache
 * empties all three caches.
 */
package com.obmebex.selvolix.data.repository

import com.obmebex.selvolix.data.model.AppRmfResponse
import com.obmebex.selvolix.data.model.Category
import com.obmebex.selvolix.data.model.ChartItem
import com.obmebex.selvolix.data.model.CompetitionItem
import com.obmebex.selvolix.data.model.Contest
import com.obmebex.selvolix.data.model.News
import com.obmebex.selvolix.data.model.NewsCategory
import com.obmebex.selvolix.data.model.NewsRmf24ByCategoryResponse
import com.obmebex.selvolix.data.model.NewsRmf24CategoriesResponse
import com.obmebex.selvolix.data.model.NewsRmfByCategoryResponse
import com.obmebex.selvolix.data.model.NewsRmfCategoriesResponse
import com.obmebex.selvolix.data.model.PodcastData
import com.obmebex.selvolix.data.model.Poplista
import com.obmebex.selvolix.data.model.Rmf24Category
import com.obmebex.selvolix.data.model.StreamsData
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import kotlin.time.Clock
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement

class SelvoLixRepository(
    private val httpClient: HttpClient
) {
    /**
     * Lenient decoder used only for raw JSON sections. Unknown keys are skipped, and with
     * coerceInputValues a null for a non-nullable property that has a default falls back to that
     * default instead of failing.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
    }

    /**
     * The aggregate response and the instant it was fetched are set together on success and
     * cleared together in clearCache. A cached value counts only while both are non-null.
     */
    private var cachedAppRmfResponse: AppRmfResponse? = null
    private var appRmfCacheTimestamp: Instant? = null
    /**
     * One freshness window shared by the aggregate response and both per-category caches.
     */
    private val cacheValidityDuration = 10.minutes

    /**
     * Pairs a cached page with its fetch time, so each map entry ages on its own.
     */
    private data class CachedItem<T>(val value: T, val timestamp: Instant)

    /**
     * Keyed by "categoryId:page", so category 5 page 2 is stored under "5:2". An entry is replaced
     * when it is refetched and is otherwise dropped only by clearCache.
     */
    private val newsRmfCategoryCache = mutableMapOf<String, CachedItem<NewsRmfByCategoryResponse>>()
    private val newsRmf24CategoryCache = mutableMapOf<String, CachedItem<NewsRmf24ByCategoryResponse>>()

    @Serializable
    private data class CompetitionsData(
        val items: List<CompetitionItem>? = null
    )

    /**
     * Shape of the poplista section's data element. number arrives as a string and is converted in
     * getPoplista.
     */
    @Serializable
    private data class PoplistaData(
        val status: String? = null,
        val number: String? = null,
        val date: String? = null,
        val chart: List<ChartItem>? = null,
        val suggestions: List<ChartItem>? = null
    )

    /**
     * A news section may carry its list under news_list or news. Callers prefer newsList and fall
     * back to news.
     */
    @Serializable
    private data class NewsListData(
        val news: List<News>? = null,
        @SerialName("news_list")
        val newsList: List<News>? = null
    )

    /**
     * Returns the cached response while it is younger than ten minutes, otherwise fetches it
     * again. If the request or decoding throws, the previous response is returned even when
     * expired. The exception propagates only when nothing was ever cached.
     */
    private suspend fun getCachedOrFetchAppRmf(): AppRmfResponse {
        val now = Clock.System.now()
        val cached = cachedAppRmfResponse
        val timestamp = appRmfCacheTimestamp

        /**
         * Fetched at 12:00, a call at 12:09:59 reuses the response, while a call at 12:10 sends a
         * new request.
         */
        if (cached != null && timestamp != null &&
            (now - timestamp) < cacheValidityDuration) {
            return cached
        }

        return try {
            val response = httpClient.get("https://www.rmf.fm/api/app-rmf-json.php") {
                headers {
                    append(HttpHeaders.Accept, ContentType.Application.Json.toString())
                    append(HttpHeaders.UserAgent, "Mozilla/5.0 (compatible; RMFApp/1.0)")
                }
            }.body<AppRmfResponse>()

            cachedAppRmfResponse = response
            // The stored instant was taken before the request, so the request's own duration
            // counts toward the ten minutes.
            appRmfCacheTimestamp = now
            response
        } catch (e: Exception) {
            // On failure fall back to the (possibly stale) cached response, if any
            cached ?: throw e
        }
    }

    /**
     * hasMore tells callers whether getAllContests would return items beyond the featured ones.
     */
    data class ContestsWithMore(
        val contests: List<Contest>,
        val hasMore: Boolean
    )

    suspend fun getHomeContests(): ContestsWithMore {
        val response = getCachedOrFetchAppRmf()
        val featured = response.competitions?.featured
            ?.map { Contest(it.title, it.banner, it.url) }
            ?: emptyList()
        /**
         * True only when the more list exists and holds at least one item.
         */
        val hasMore = !response.competitions?.more.isNullOrEmpty()

        return ContestsWithMore(featured, hasMore)
    }

    suspend fun getAllContests(): List<Contest> {
        val response = getCachedOrFetchAppRmf()
        val featured = response.competitions?.featured ?: emptyList()
        val more = response.competitions?.more ?: emptyList()

        // Featured contests come first, then the additional ones, each in feed order. Items that
        // appear in both lists are kept twice.
        return (featured + more).map {
            Contest(it.title, it.banner, it.url)
        }
    }

    suspend fun getHomeNews(): List<News> {
        val response = getCachedOrFetchAppRmf()
        val newsRmf24Data = response.newsRmf24
        // items is a raw JSON element decoded on every call. A decoding error propagates to the
        // caller.
        val newsListData = newsRmf24Data?.items?.let {
            json.decodeFromJsonElement<NewsListData>(it)
        }

        // An empty newsList still wins over news, because the elvis operator skips only null.
        return newsListData?.newsList
            ?: newsListData?.news
            ?: emptyList()
    }

    suspend fun getRmfNews(): List<News> {
        val response = getCachedOrFetchAppRmf()
        val newsRmfData = response.newsRmf

        val newsListData = newsRmfData?.items?.let {
            json.decodeFromJsonElement<NewsListData>(it)
        }

        // Uses the same precedence as getHomeNews, applied to the newsRmf section.
        return newsListData?.newsList
            ?: newsListData?.news
            ?: emptyList()
    }

    suspend fun getPoplista(): Poplista {
        val response = getCachedOrFetchAppRmf()
        val poplistaData = response.poplista

        val poplistaDetails = poplistaData?.data?.let {
            json.decodeFromJsonElement<PoplistaData>(it)
        }

        // Missing fields become empty lists, an empty date or 0. A number such as "12" becomes 12,
        // and a non-numeric string also becomes 0.
        return if (poplistaDetails != null) {
            Poplista(
                chart = poplistaDetails.chart ?: emptyList(),
                date = poplistaDetails.date ?: "",
                number = poplistaDetails.number?.toIntOrNull() ?: 0,
                propositions = poplistaDetails.suggestions ?: emptyList()
            )
        } else {
            // When the section or its data element is absent, an empty chart is returned instead
            // of an error.
            Poplista(
                chart = emptyList(),
                date = "",
                number = 0,
                propositions = emptyList()
            )
        }
    }

    suspend fun getRmfPodcasts(): List<PodcastData> {
        val response = getCachedOrFetchAppRmf()
        val podcasts = response.appPodcasts?.items?.elements ?: emptyList()

        // Entries without details are dropped, so the result can be shorter than elements.
        // hideInRmfon defaults to 0, and each category is copied into the Category model.
        return podcasts.mapNotNull { podcast ->
            podcast.details?.let { details ->
                PodcastData(
                    id = details.id,
                    title = details.title,
                    slug = details.slug,
                    url = details.url,
                    description = details.description,
                    explicit = details.explicit,
                    img = details.img,
                    status = details.status,
                    external = details.external,
                    archived = details.archived,
                    publicationDatetime = details.publicationDatetime,
                    endDatetime = details.endDatetime,
                    spotifyId = details.spotifyId,
                    appleId = details.appleId,
                    googleId = details.googleId,
                    authorName = details.authorName,
                    authorEmail = details.authorEmail,
                    copyright = details.copyright,
                    type = details.type,
                    episodesOrder = details.episodesOrder,
                    options = details.options,
                    websiteId = details.websiteId,
                    tags = details.tags,
                    hideInRmfon = details.hideInRmfon ?: 0,
                    categories = details.categories.map { Category(it.id, it.name, it.displayName) },
                    numberOfEpisodes = details.numberOfEpisodes,
                    latestEpisodeDatetime = details.latestEpisodeDatetime,
                    rss = details.rss
                )
            }
        }
    }

    /**
     * Exposes the whole aggregate response with the same ten-minute reuse and stale fallback.
     */
    suspend fun getAppRmfResponse(): AppRmfResponse {
        return getCachedOrFetchAppRmf()
    }

    suspend fun getNewsRmfCategories(): List<NewsCategory> {
        val response = getCachedOrFetchAppRmf()
        // Categories come from the selvolix entry of the aggregate's categories section, not from
        // a separate request.
        val categoriesData = response.categories?.selvolix?.items

        val categoriesResponse = categoriesData
            ?.let { json.decodeFromJsonElement<NewsRmfCategoriesResponse>(it) }

        return categoriesResponse?.categoryList ?: emptyList()
    }

    /**
     * Returns one page of news for a numeric category and reuses a cached page younger than ten
     * minutes. On failure it returns the stale page if there is one. Otherwise it returns a
     * response with status "error", an empty list and the requested page. Callers must check
     * status, because nothing is thrown.
     */
    suspend fun getNewsRmfByCategory(
        categoryId: Int,
        page: Int = 1
    ): NewsRmfByCategoryResponse {
        val now = Clock.System.now()
        val cacheKey = "$categoryId:$page"
        val cachedItem = newsRmfCategoryCache[cacheKey]
        if (cachedItem != null && (now - cachedItem.timestamp) < cacheValidityDuration) {
            return cachedItem.value
        }

        return try {
            // Each request asks for up to 50 items per page.
            val response = httpClient.get(
                "https://www.rmf.fm/api/news-rmf?category=$categoryId&page=$page&limit=50"
            ) {
                headers {
                    append(HttpHeaders.Accept, ContentType.Application.Json.toString())
                    // The second Accept header is appended rather than replacing the first, so
                    // both media types are sent.
                    append(HttpHeaders.Accept, "application/x-httpd-php")
                    append(HttpHeaders.UserAgent, "Mozilla/5.0 (compatible; RMFApp/1.0)")
                }
            }.body<NewsRmfByCategoryResponse>()

            // Only successful responses are cached. The error response is never stored, so the
            // next call retries.
            newsRmfCategoryCache[cacheKey] = CachedItem(response, now)
            response
        } catch (e: Exception) {
            cachedItem?.value ?: NewsRmfByCategoryResponse(
                status = "error",
                category = "",
                count = 0,
                page = page,
                limit = 10,
                newsList = emptyList()
            )
        }
    }

    /**
     * Same as getNewsRmfCategories, but reads the rmf24 entry and decodes it into the rmf24
     * category model.
     */
    suspend fun getNewsRmf24Categories(): List<Rmf24Category> {
        val response = getCachedOrFetchAppRmf()
        val categoriesData = response.categories?.rmf24?.items

        val categoriesResponse = categoriesData
            ?.let { json.decodeFromJsonElement<NewsRmf24CategoriesResponse>(it) }

        return categoriesResponse?.categoryList ?: emptyList()
    }

    /**
     * Mirrors getNewsRmfByCategory but keys by slug, so slug "abc" page 1 is stored under "abc:1".
     * Its request sends no User-Agent header.
     */
    suspend fun getNewsRmf24ByCategory(
        categorySlug: String,
        page: Int = 1
    ): NewsRmf24ByCategoryResponse {
        val now = Clock.System.now()
        val cacheKey = "$categorySlug:$page"
        val cachedItem = newsRmf24CategoryCache[cacheKey]
        if (cachedItem != null && (now - cachedItem.timestamp) < cacheValidityDuration) {
            return cachedItem.value
        }

        return try {
            val response = httpClient.get(
                "https://www.rmf.fm/api/news-rmf24?category=$categorySlug&page=$page&limit=50"
            ) {
                headers {
                    append(HttpHeaders.Accept, "application/x-httpd-php")
                    append(HttpHeaders.Accept, ContentType.Application.Json.toString())
                }
            }.body<NewsRmf24ByCategoryResponse>()

            newsRmf24CategoryCache[cacheKey] = CachedItem(response, now)
            response
        } catch (e: Exception) {
            // This fallback has no category field, unlike the one in getNewsRmfByCategory.
            cachedItem?.value ?: NewsRmf24ByCategoryResponse(
                status = "error",
                newsList = emptyList(),
                count = 0,
                page = page,
                limit = 10
            )
        }
    }

    /**
     * Decodes the streams section's data and returns its playlist item list. A missing section, a
     * missing playlist or an empty list logs the raw section and throws IllegalStateException, so
     * callers never receive an empty list.
     */
    private suspend fun getStreamsFromAppRmf(): List<String> {
        val response = getCachedOrFetchAppRmf()
        val streamsData = response.streams
        val streamsDetails = streamsData?.data?.let {
            json.decodeFromJsonElement<StreamsData>(it)
        }
        val streams = streamsDetails?.playlist?.item

        if (streams.isNullOrEmpty()) {
            println("ManiarRepository: streams data = $streamsData")
            throw IllegalStateException("No streams available in app-rmf.json")
        }
        println("ManiarRepository: Found ${streams.size} streams")
        return streams
    }

    /**
     * Picks an entry at random on each call, so repeated calls may return the same or different
     * streams. The exception from getStreamsFromAppRmf is not caught here.
     */
    suspend fun getRandomSelvoLixStream(): String {
        val streams = getStreamsFromAppRmf()
        return streams.random()
    }

    /**
     * Returns the icon field as it is, and fetches first if the cache is stale.
     */
    suspend fun getIconName(): String {
        val response = getCachedOrFetchAppRmf()
        return response.icon
    }

    /**
     * Empties every cache so the next call of any method refetches. A request already in flight
     * still stores its result when it completes.
     */
    fun clearCache() {
        cachedAppRmfResponse = null
        appRmfCacheTimestamp = null
        newsRmfCategoryCache.clear()
        newsRmf24CategoryCache.clear()
    }
}

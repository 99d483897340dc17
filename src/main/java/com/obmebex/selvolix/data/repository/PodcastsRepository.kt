/*
 * Fetches podcast episode pages and podcast details over HTTP with Ktor, keeping in-memory caches
 * so repeated requests can skip the network. Episode pages are cached per slug and page, with one
 * shared timestamp per slug. When that timestamp is stale, every cached page of the slug is
 * dropped together. Podcast details are cached per slug with no expiry. Any exception becomes
 * DataError.Remote.UNKNOWN.
 */
package com.obmebex.selvolix.data.repository

import com.obmebex.selvolix.data.domain.DataError
import com.obmebex.selvolix.data.domain.Result
import com.obmebex.selvolix.data.model.EpisodesResponse
import com.obmebex.selvolix.data.model.PodcastData
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlin.time.Clock
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Instant

class PodcastsRepository(
    private val httpClient: HttpClient,
) {
    private val episodesCache = mutableMapOf<String, EpisodesResponse>() // slug:page -> EpisodesResponse
    private val slugTimestamps = mutableMapOf<String, Instant>() // slug -> last fetch time
    private val cacheValidityDuration: Duration = 20.minutes // Cache expires after 20 minutes
    private val podcastInfoCache = mutableMapOf<String, PodcastData>() // slug -> PodcastData

    suspend fun getEpisodes(podcast: PodcastData, page: Int = 1): Result<EpisodesResponse, DataError.Remote> {
        return try {
            val slug = podcast.slug
            val cacheKey = "$slug:$page"

            // Check if cache is still valid for this slug
            val currentTime = Clock.System.now()
            val lastFetchTime = slugTimestamps[slug]
            // The comparison is strict, so a cache 19 minutes old is valid and one exactly 20
            // minutes old is stale.
            val isCacheValid = lastFetchTime != null &&
                (currentTime - lastFetchTime) < cacheValidityDuration

            // If cache exists but is outdated, clear all pages for this slug
            if (lastFetchTime != null && !isCacheValid) {
                // Remove all cache entries for this slug (all pages)
                episodesCache.keys.removeAll { it.startsWith("$slug:") }
                slugTimestamps.remove(slug)
            }

            if (isCacheValid) {
                // A fresh slug timestamp does not guarantee this page is cached: an unfetched page
                // 2 falls through to the network.
                episodesCache[cacheKey]?.let { cached ->
                    val episodes = cached.episodes.map { episode ->
                        episode.copy(podcast = podcast)
                    }
                    // Returning here leaves getEpisodes at once and skips the request below.
                    return Result.Success(cached.copy(episodes = episodes))
                }
            }

            val url = "https://api.radio.example/podcasts/$slug/episodes?page=$page"
            val result = httpClient.get(url).body<EpisodesResponse>()

            val episodes = result.episodes.map { it.copy(podcast = podcast) }
            val updatedResult = result.copy(
                episodes = episodes,
            )

            // The raw response is stored, and the podcast is reattached on each read.
            episodesCache[cacheKey] = result
            // Fetching any page resets the slug timestamp, which also extends the life of that
            // slug's pages cached earlier.
            slugTimestamps[slug] = currentTime

            Result.Success(updatedResult)
        } catch (_: Exception) {
            Result.Error(DataError.Remote.UNKNOWN)
        }
    }

    suspend fun getPodcastInfo(slug: String = "felieton-example-host"): Result<PodcastData, DataError.Remote> {
        return try {
            // A failed request caches nothing, so the next call tries the network again.
            podcastInfoCache[slug]?.let { return Result.Success(it) }

            val url = "https://api.radio.example/podcasts/$slug"
            val result = httpClient.get(url).body<PodcastData>()

            podcastInfoCache[slug] = result

            Result.Success(result)
        } catch (_: Exception) {
            Result.Error(DataError.Remote.UNKNOWN)
        }
    }
}

/*
 * Fetches played-song lists from a remote playlist endpoint with Ktor, decodes each JSON body into
 * PlayedSongsResponse and wraps its playlist in Result. The home list is requested on every call.
 * The today and yesterday lists each keep the last successful list plus the time it was stored,
 * and reuse it while it is younger than their window unless forceRefresh is true. When a request
 * fails, those two fall back to the stored list of any age and return UNKNOWN only if nothing was
 * ever stored.
 */
package com.obmebex.selvolix.data.repository

import com.obmebex.selvolix.data.domain.DataError
import com.obmebex.selvolix.data.domain.Result
import com.obmebex.selvolix.data.model.PlayedSong
import com.obmebex.selvolix.data.model.PlayedSongsResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlin.time.Clock
import kotlinx.serialization.json.Json

class PlayedSongsRepository(
    private val httpClient: HttpClient
) {
    /**
     * Unknown keys are skipped, and coerceInputValues swaps a null or unknown enum value for a
     * non-nullable field's default instead of failing decoding.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
    }

    // Cache for today's songs
    private var todaySongsCache: List<PlayedSong>? = null
    /**
     * Set to 0 until the first success; the null check on the list keeps that value from ever
     * counting as a fresh entry.
     */
    private var todayCacheTimestamp: Long = 0

    // Cache for yesterday's songs
    private var yesterdaySongsCache: List<PlayedSong>? = null
    private var yesterdayCacheTimestamp: Long = 0

    /**
     * Fetch played songs (for home screen)
     * No caching - always fetches fresh data
     */
    suspend fun getPlayedSongsHome(): Result<List<PlayedSong>, DataError.Remote> {
        return try {
            val response = httpClient.get(PLAYED_SONGS_HOME_URL)
            // The body is read as text and decoded with the local Json instance, so the lenient
            // settings above apply to every fetch.
            val jsonString = response.body<String>()

            val playlistResponse = json.decodeFromString<PlayedSongsResponse>(jsonString)

            Result.Success(playlistResponse.playlist)
        } catch (e: Exception) {
            println("Error fetching played songs: ${e.message}")
            // Network, body and decoding exceptions all map to this single UNKNOWN error, and the
            // message is only printed.
            Result.Error(DataError.Remote.UNKNOWN)
        }
    }

    /**
     * Fetch today's played songs
     * Cached for 3 minutes to reduce network calls
     */
    suspend fun getPlayedSongsToday(forceRefresh: Boolean = false): Result<List<PlayedSong>, DataError.Remote> {
        // Example: a list stored at 1_000_000 ms is reused at 1_150_000 (age 150_000 < 180_000),
        // but a call at 1_200_000 (age 200_000) requests again.
        val currentTime = Clock.System.now().toEpochMilliseconds()

        // Check if we have valid cached data (less than 3 minutes old)
        if (!forceRefresh && todaySongsCache != null &&
            (currentTime - todayCacheTimestamp) < TODAY_CACHE_DURATION_MS
        ) {
            return Result.Success(todaySongsCache!!)
        }

        return try {
            val response = httpClient.get(PLAYED_SONGS_TODAY_URL)
            val jsonString = response.body<String>()

            val playlistResponse = json.decodeFromString<PlayedSongsResponse>(jsonString)

            // Update cache
            todaySongsCache = playlistResponse.playlist
            // Cache and timestamp change only on success, so a failed call leaves the old entry
            // and its age as they were.
            todayCacheTimestamp = currentTime

            Result.Success(playlistResponse.playlist)
        } catch (e: Exception) {
            println("Error fetching today's played songs: ${e.message}")
            // If error, return stale cache if available
            if (todaySongsCache != null) {
                // Reached even with forceRefresh true, so a forced refresh can still return old
                // data.
                Result.Success(todaySongsCache!!)
            } else {
                Result.Error(DataError.Remote.UNKNOWN)
            }
        }
    }

    /**
     * Fetch yesterday's played songs
     * Cached for 1 hour
     */
    suspend fun getPlayedSongsYesterday(forceRefresh: Boolean = false): Result<List<PlayedSong>, DataError.Remote> {
        // Same flow as the today method, with a 3_600_000 ms window and its own cache fields.
        val currentTime = Clock.System.now().toEpochMilliseconds()

        // Check if we have valid cached data (less than 1 hour old)
        if (!forceRefresh && yesterdaySongsCache != null &&
            (currentTime - yesterdayCacheTimestamp) < YESTERDAY_CACHE_DURATION_MS
        ) {
            return Result.Success(yesterdaySongsCache!!)
        }

        return try {
            val response = httpClient.get(PLAYED_SONGS_YESTERDAY_URL)
            val jsonString = response.body<String>()

            val playlistResponse = json.decodeFromString<PlayedSongsResponse>(jsonString)

            // Update cache
            yesterdaySongsCache = playlistResponse.playlist
            yesterdayCacheTimestamp = currentTime

            Result.Success(playlistResponse.playlist)
        } catch (e: Exception) {
            println("Error fetching yesterday's played songs: ${e.message}")
            // If error, return stale cache if available
            if (yesterdaySongsCache != null) {
                Result.Success(yesterdaySongsCache!!)
            } else {
                Result.Error(DataError.Remote.UNKNOWN)
            }
        }
    }

    companion object {
        /**
         * The three endpoints share one path and differ only by the show query parameter.
         */
        private const val PLAYED_SONGS_HOME_URL = "https://www.radio.example/api/app-playlist.php"
        private const val PLAYED_SONGS_TODAY_URL = "https://www.radio.example/api/app-playlist.php?show=today"
        private const val PLAYED_SONGS_YESTERDAY_URL = "https://www.radio.example/api/app-playlist.php?show=yesterday"

        // 3 minutes in milliseconds
        private const val TODAY_CACHE_DURATION_MS = 180_000L

        // 1 hour in milliseconds
        private const val YESTERDAY_CACHE_DURATION_MS = 3_600_000L
    }
}

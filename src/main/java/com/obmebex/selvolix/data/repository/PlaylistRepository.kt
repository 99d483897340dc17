/*
 * Polls a JSON playlist over HTTP in a loop and publishes it, along with the entry treated as now
 * playing, through state flows. startPlaylistUpdates launches the loop in the caller's scope. Each
 * pass calls fetchPlaylistData, which replaces the playlist, may replace the current track with
 * the order-0 entry, and returns the number of seconds to wait. updateMetadataStreamTitle can
 * override the current track by matching a stream title against the last fetched playlist, so it
 * has no effect until a fetch has succeeded.
 */
package com.obmebex.selvolix.data.repository

import com.obmebex.selvolix.data.model.PlaylistResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

class PlaylistRepository(private val httpClient: HttpClient) {

    /**
     * Kept so that a second start call returns early while the loop is active, and so that
     * stopPlaylistUpdates can cancel it.
     */
    private var refreshJob: Job? = null

    private val _currentTrack = MutableStateFlow<PlaylistResponse?>(null)
    val currentTrack: StateFlow<PlaylistResponse?> = _currentTrack.asStateFlow()

    private val _playlist = MutableStateFlow<List<PlaylistResponse>>(emptyList())
    val playlist: StateFlow<List<PlaylistResponse>> = _playlist.asStateFlow()

    /**
     * Holds the raw title as received, even when it is blank or matches no playlist entry.
     */
    private val _metadataStreamTitle = MutableStateFlow<String?>(null)
    val rawStreamTitle: StateFlow<String?> = _metadataStreamTitle.asStateFlow()

    companion object {
        private const val PLAYLIST_URL = "https://www.rmfon.pl/stacje/playlista_5.json.txt"
    }

    suspend fun startPlaylistUpdates(coroutineScope: CoroutineScope) {
        // Prevent multiple refresh loops running at the same time
        if (refreshJob?.isActive == true) return
        
        refreshJob?.cancel()
        refreshJob = coroutineScope.launch {
            while (true) {
                try {
                    val uptime = fetchPlaylistData()
                    // Worked values: no current track returns 10 and becomes 25, a failed fetch
                    // returns 20 and becomes 25, and an uptime of 120 waits 120 seconds.
                    val delaySeconds = uptime.coerceAtLeast(25)
                    println("MANIAR Next playlist refresh in $delaySeconds seconds")
                    delay(delaySeconds * 1000L)
                } catch (e: Exception) {
                    // fetchPlaylistData catches its own errors, so this branch mostly sees the
                    // CancellationException thrown by delay. That exception is caught here, but
                    // this delay throws again in the cancelled job, which ends the loop.
                    delay(30000) // Default fallback delay
                }
            }
        }
    }

    fun updateMetadataStreamTitle(title: String?) {
        _metadataStreamTitle.value = title

        // A null or blank title stops here, after the raw value has already been stored.
        val normalized = title?.trim()
        if (normalized == null || normalized.isBlank()) return

        val tracks = _playlist.value
        if (tracks.isEmpty()) return

        // Prefer the entry that is currently playing, otherwise any entry with the same title
        val currentFromMetadata = tracks.firstOrNull {
            it.title.equals(normalized, ignoreCase = true) && it.order == 0
        } ?: tracks.firstOrNull {
            it.title.equals(normalized, ignoreCase = true)
        }

        println("MANIAR: Current playlist titles:")
        for (track in tracks) {
            println("MANIAR - '${track.title}' (id=${track.trackId}, order=${track.order})")
        }

        if (currentFromMetadata != null) {
            val current = _currentTrack.value
            // Skips the assignment and its log when the matched entry has the same id and title as
            // the current track.
            if (current != null && current.trackId == currentFromMetadata.trackId && current.title.equals(currentFromMetadata.title, ignoreCase = true)) {
                println("MANIAR: Stream metadata matched playlist title, but current track is already set to '${current?.title}' (id=${current?.trackId}), no update needed")
                return
            }
            println("MANIAR: Stream metadata matched playlist title, setting current track to '${currentFromMetadata.title}' (id=${currentFromMetadata.trackId}, order=${currentFromMetadata.order})")
            // The matched entry may have a nonzero order. The next fetch replaces it only if the
            // order-0 entry has a different trackId.
            _currentTrack.value = currentFromMetadata
        } else {
            println("MANIAR: Stream metadata title '$normalized' did not match any playlist entries")
        }
    }

    /**
     * Runs a single fetch outside the loop and discards the wait time, so the loop's schedule is
     * unchanged.
     */
    suspend fun refreshNow() {
        fetchPlaylistData()
    }

    fun stopPlaylistUpdates() {
        refreshJob?.cancel()
        refreshJob = null
    }

    private suspend fun fetchPlaylistData(): Int {
        try {
            val responseText: String = httpClient.get(PLAYLIST_URL).body<String>()
            // ignoreUnknownKeys lets the response carry fields that PlaylistResponse does not
            // declare.
            val json = Json { ignoreUnknownKeys = true }
            val tracks: List<PlaylistResponse> = json.decodeFromString(
                ListSerializer(PlaylistResponse.serializer()),
                responseText
            )

            // Rewrites the first matching entry in place before it is published, so later title
            // matching compares against "FAKTY".
            tracks.firstOrNull { it.author.equals("FAKTY RMF FM", ignoreCase = true) }?.let { track ->
                track.author = "RMF FM"
                track.title = "FAKTY"
            }

            _playlist.value = tracks

            // Find the current track (order == 0)
            val currentTrack = tracks.firstOrNull { it.order == 0 }

            if (currentTrack != null) {
                println("MANIAR Fetched current track: ${currentTrack.title} by ${currentTrack.author}, uptime: ${currentTrack.uptime}s")
            } else {
                println("MANIAR No current track found in playlist data")
            }

            // Replaces the current track only when the trackId differs, so refetching the same
            // track keeps the existing object.
            if (currentTrack != null && (_currentTrack.value == null || _currentTrack.value!!.trackId != currentTrack.trackId)) {
                println("MANIAR Now playing: ${currentTrack.title} by ${currentTrack.author}")
                _currentTrack.value = currentTrack
            }

            return currentTrack?.uptime ?: 10 // Default fallback
        } catch (e: Exception) {
            println("Error fetching playlist data: ${e.message}")
            return 20 // Default fallback on error
        }
    }
}

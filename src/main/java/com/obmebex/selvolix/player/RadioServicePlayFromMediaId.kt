/*
 * Starts playback for a media ID in one of three modes: the live "radio" stream, a numbered
 * "episode_" podcast item, or a "news_item_" entry. Each branch logs analytics and sets the
 * service's mode flags and now-playing fields. It then sets the stream URL, launches side work
 * such as artwork loading or tracking on serviceScope without waiting for it, and ends by calling
 * playInternal. Unknown IDs only log a warning, and any exception thrown inside is caught and
 * logged, so callers never see a failure.
 */
package com.obmebex.selvolix.player

import android.os.Bundle
import android.util.Log

import kotlinx.coroutines.launch

/**
 * Returns without playing when the episode suffix is not an integer, when no stream URL can be
 * found for an episode, or when a news item has no media URI.
 */
internal suspend fun RadioService.playFromMediaId(
    mediaId: String,
    extras: Bundle?
) {
    try {
        when {
            mediaId == "radio" -> {
                // Start RMF FM live stream
                analytics.logEvent("car_mode_radio", mapOf(
                    "station" to "rmf-fm",
                    "platform" to "android_auto"
                ))
                analytics.logEvent("play", mapOf(
                    "event_category" to "player_live",
                    "station" to "rmf-fm"
                ))
                // The live stream URL is fetched from the repository each time this branch runs.
                streamUrl = selvoLixRepository.getRandomSelvoLixStream()
                isPodcastMode = false
                isNewsMode = false
                // Clearing the episode ID means no episode is associated with live playback.
                currentEpisodeId = null

                // Live: no queue navigation
                cachedHasNextInQueue = false
                cachedHasPreviousInQueue = false

                // Clear podcast state
                RadioPlayer.updateCurrentPodcast(null, null, null, null, null)

                // Update metadata from playlist
                val track = playlistRepository.currentTrack.value
                // With no current playlist track, the fixed fallbacks apply: a null track gives
                // title "RMF FM", artist "Live" and a null cover URL.
                currentTitle = track?.title ?: "RMF FM"
                currentArtist = track?.author ?: "Live"
                currentCoverUrl = track?.hiresCoverBigUrl

                // Load artwork bitmap
                serviceScope.launch {
                    // launch returns at once, so playInternal below starts without waiting for the
                    // artwork to load.
                    loadTrackArtwork(track, this@playFromMediaId)
                }

                playInternal()
            }

            mediaId.startsWith("episode_") -> {
                val episodeId = mediaId.removePrefix("episode_")
                // A non-numeric suffix such as "episode_abc" makes toIntOrNull return null, and
                // the function returns before touching any state; "episode_42" yields 42.
                val episodeIdInt = episodeId.toIntOrNull() ?: return

                // Try to get data from extras first
                var streamUrl = extras?.getString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_URI)
                var title = extras?.getString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE)
                var artist = extras?.getString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ARTIST)
                var coverUrl = extras?.getString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)
                var podcastSlug = extras?.getString("android.media.metadata.PODCAST_SLUG")

                // If extras are empty, search in podcasts list
                if (streamUrl.isNullOrBlank()) {
                    Log.d("RadioService", "Extras empty for episode $episodeIdInt, searching in podcasts...")
                    val episodeInfo = findEpisodeById(episodeIdInt)
                    if (episodeInfo != null) {
                        streamUrl = episodeInfo.streamUrl
                        title = episodeInfo.title
                        artist = episodeInfo.podcastTitle
                        coverUrl = episodeInfo.coverUrl
                        podcastSlug = episodeInfo.podcastSlug
                        Log.d("RadioService", "Found episode: $title from podcast: $artist")
                    }
                }

                // If neither the extras nor the lookup produced a URL, playback stops here, and
                // the mode flags and metadata from the previous item stay as they were.
                if (streamUrl.isNullOrBlank()) {
                    Log.e("RadioService", "Cannot play episode $episodeIdInt: stream URL not found")
                    return
                }

                // take(100) caps the logged URL at 100 characters; a null artist or title is sent
                // as an empty string.
                analytics.logEvent("car_mode_podcast", mapOf(
                    "podcast_name" to (artist ?: ""),
                    "episode_name" to (title ?: ""),
                    "episode_url" to streamUrl.take(100),
                    "platform" to "android_auto"
                ))
                analytics.logEvent("play", mapOf(
                    "event_category" to "player_ondemand",
                    "type" to "podcast",
                    "id" to (podcastSlug ?: ""),
                    "title" to (title ?: "")
                ))
                isPodcastMode = true
                isNewsMode = false
                // Queue flags are recomputed after the mode changes, unlike the live branch, which
                // forces both to false.
                updateQueueFlags()

                // Update metadata
                currentTitle = title
                currentArtist = artist
                currentCoverUrl = coverUrl
                currentEpisodeId = episodeIdInt
                currentPodcastSlug = podcastSlug

                // Set stream URL
                this@playFromMediaId.streamUrl = streamUrl

                if (!isNewsMode) {
                    try {
                        // Details are loaded in place before playback starts, and any exception is
                        // swallowed so a failed load does not stop the episode from playing.
                        loadEpisodeDetails(this@playFromMediaId, episodeIdInt)
                    } catch (e: Exception) {
                    }
                }

                // Track episode play (fire-and-forget)
                serviceScope.launch {
                    trackPodcastEpisode(this@playFromMediaId, episodeIdInt, streamUrl, artist, title)
                }

                // Publish podcast state to RadioPlayer
                RadioPlayer.updateCurrentPodcast(streamUrl, episodeIdInt, title, artist, coverUrl)

                // Sync podcast state (fire-and-forget)
                serviceScope.launch { syncPodcastState(this@playFromMediaId) }

                playInternal()
            }

            mediaId.startsWith("news_item_") -> {
                // News items take all their data from the extras; there is no fallback lookup as
                // there is for episodes.
                val newsUrl = extras?.getString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_URI)
                val newsTitle = extras?.getString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE)
                var newsDesc = extras?.getString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ARTIST)
                val newsImage = extras?.getString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)
                // A missing or blank description becomes "News", so the artist line is never
                // empty.
                if (newsDesc.isNullOrBlank()) {
                    newsDesc = "News"
                }

                // Without a media URI nothing happens for a news item: no state change, no
                // playback and no log entry.
                if (!newsUrl.isNullOrBlank()) {
                    analytics.logEvent("car_mode_news", mapOf(
                        "news_title" to (newsTitle ?: ""),
                        "news_url" to newsUrl.take(100),
                        "platform" to "android_auto"
                    ))
                    analytics.logEvent("play", mapOf(
                        "event_category" to "player_ondemand",
                        "type" to "news",
                        "title" to (newsTitle ?: "")
                    ))
                    isPodcastMode = true
                    // News counts as podcast mode with the news flag also set, which distinguishes
                    // it from a plain episode.
                    isNewsMode = true
                    updateQueueFlags()

                    // Update metadata
                    currentTitle = newsTitle
                    currentArtist = newsDesc
                    currentCoverUrl = newsImage
                    // News items carry no episode ID, so any ID left from a previous episode is
                    // cleared.
                    currentEpisodeId = null

                    streamUrl = newsUrl

                    // Load news artwork
                    serviceScope.launch {
                        // Neither coroutine is awaited, so playInternal below can run before the
                        // artwork or the news playback preparation finishes.
                        prepareNewsArtwork(extras, this@playFromMediaId, newsUrl)
                    }

                    // Prepare news playback in background
                    serviceScope.launch {
                        prepareNewsPlayback(this@playFromMediaId)
                    }

                    playInternal()
                }
            }

            else -> {
                Log.w("RadioService", "Unknown media ID: $mediaId")
            }
        }
    } catch (e: Exception) {
        // Catches failures from every branch, including the awaited episode lookup, so an error is
        // logged rather than propagated to the media session caller.
        Log.e("RadioService", "Error playing from media ID: $mediaId", e)
    }
}

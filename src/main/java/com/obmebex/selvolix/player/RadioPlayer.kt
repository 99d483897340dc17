/*
 * Acts as the app-wide player front end: UI calls such as playRadio, playPodcast, pause, seekTo,
 * the queue calls and the sleep-timer calls become Intents sent to RadioService, and the service
 * side writes back through the internal setters. Those setters feed MutableStateFlow fields that
 * the public read-only StateFlow properties mirror. Short hook previews work differently: they
 * play in a local ExoPlayer held here, a coroutine polls their position, and duck/unduck intents
 * lower and restore the service's audio while a hook runs. The next/previous flags come from queue
 * JSON and an index kept in the app's SharedPreferences wrapper. SelvolixApplication must be ready
 * before any call that needs a Context.
 */
package com.obmebex.selvolix.player

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.obmebex.selvolix.SelvolixApplication
import com.obmebex.selvolix.cast.CastMediaManager
import com.obmebex.selvolix.data.model.Episode
import com.obmebex.selvolix.data.storage.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * As a Kotlin object, all of this state is one instance shared by every caller in the process.
 */
object RadioPlayer {

    /**
     * The underscore flows can only be written from inside this object. The public properties
     * below expose the same instances as StateFlow, so collectors see every assignment.
     */
    private val _isPlaying = MutableStateFlow(false)
    private val _isBuffering = MutableStateFlow(false)
    private val _isPlayingPodcast = MutableStateFlow(false)
    private val _positionMs = MutableStateFlow(0L)
    private val _durationMs = MutableStateFlow(0L)
    private val _currentUrl = MutableStateFlow<String?>(null)
    private val _currentEpisodeId = MutableStateFlow<Int?>(null)
    private val _currentEpisodeTitle = MutableStateFlow<String?>(null)
    private val _currentPodcastTitle = MutableStateFlow<String?>(null)
    private val _currentCoverUrl = MutableStateFlow<String?>(null)
    private val _currentTitleFromStream = MutableStateFlow<String?>(null)
    private val _isHookPlaying = MutableStateFlow(false)
    private val _hookPositionMs = MutableStateFlow(0L)
    private val _hookDurationMs = MutableStateFlow(0L)
    private val _currentHookSongId = MutableStateFlow<String?>(null)
    private val _currentHookUrl = MutableStateFlow<String?>(null)
    private val _sleepTimerRemainingSeconds = MutableStateFlow(0L)
    private val _sleepTimerStopAfterEpisode = MutableStateFlow(false)
    /**
     * Hook position polling runs on the main dispatcher. SupervisorJob stops one failed child from
     * cancelling the scope, so later hooks can still launch.
     */
    private val hookScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var hookProgressJob: Job? = null
    private var hookPlayer: ExoPlayer? = null
    /**
     * True while a DUCK_FOR_HOOK has been sent and its UNDUCK is still owed, so each duck is
     * paired with one restore.
     */
    private var isRadioDuckedForHook = false

    val isPlaying: StateFlow<Boolean> = _isPlaying
    val isBuffering: StateFlow<Boolean> = _isBuffering
    val isPlayingPodcast: StateFlow<Boolean> = _isPlayingPodcast
    val positionMs: StateFlow<Long> = _positionMs
    val durationMs: StateFlow<Long> = _durationMs
    val currentUrl: StateFlow<String?> = _currentUrl
    val currentEpisodeId: StateFlow<Int?> = _currentEpisodeId
    val currentEpisodeTitle: StateFlow<String?> = _currentEpisodeTitle
    val currentPodcastTitle: StateFlow<String?> = _currentPodcastTitle
    val currentCoverUrl: StateFlow<String?> = _currentCoverUrl
    val currentTitleFromStream: StateFlow<String?> = _currentTitleFromStream
    val isHookPlaying: StateFlow<Boolean> = _isHookPlaying
    val hookPositionMs: StateFlow<Long> = _hookPositionMs
    val hookDurationMs: StateFlow<Long> = _hookDurationMs
    val currentHookSongId: StateFlow<String?> = _currentHookSongId
    val currentHookUrl: StateFlow<String?> = _currentHookUrl
    val sleepTimerRemainingSeconds: StateFlow<Long> = _sleepTimerRemainingSeconds
    val sleepTimerStopAfterEpisode: StateFlow<Boolean> = _sleepTimerStopAfterEpisode

    private val _hasNextEpisode = MutableStateFlow(false)
    private val _hasPreviousEpisode = MutableStateFlow(false)
    val hasNextEpisode: StateFlow<Boolean> = _hasNextEpisode
    val hasPreviousEpisode: StateFlow<Boolean> = _hasPreviousEpisode

    /**
     * Runs once, on first access to the object, so hasNextEpisode and hasPreviousEpisode reflect
     * the stored queue before anything collects them.
     */
    init {
        refreshQueueState()
    }

    private fun getAppContext(): Context {
        // SelvolixApplication.instance must be initialised before any method here is called.
        return SelvolixApplication.getInstance().applicationContext
    }

    /**
     * Stops any hook with radio volume restored and drops podcast metadata and the
     * stop-after-episode flag. sendPlay then gets isPodcast false, so only the URL travels with
     * the PLAY intent.
     */
    fun playRadio(streamUrl: String) {
        stopHookInternal()
        // Clear podcast state
        _currentUrl.value = null
        _currentEpisodeId.value = null
        _currentEpisodeTitle.value = null
        _currentPodcastTitle.value = null
        _currentCoverUrl.value = null
        _isPlayingPodcast.value = false
        _sleepTimerStopAfterEpisode.value = false
        sendPlay(streamUrl, episodeId = null, isPodcast = false, title = null, artist = null, coverUrl = null, durationMs = null, podcastSlug = null)
    }

    /**
     * Internal visibility limits callers to this module; the value is stored as given, null
     * included.
     */
    internal fun setCurrentTitleFromStream(rawTitle: String?) {
        _currentTitleFromStream.value = rawTitle
    }

    /**
     * Position and duration go back to 0 before the service reports real values, so the old
     * episode's progress is not shown against the new title. Local metadata is published first,
     * then the service is asked to play.
     */
    private fun playPodcast(
        streamUrl: String,
        episodeId: Int,
        title: String?,
        artist: String?,
        coverUrl: String?,
        durationMs: Long?,
        podcastSlug: String?
    ) {
        stopHookInternal()
        // Reset position/duration
        _positionMs.value = 0L
        _durationMs.value = 0L
        _currentUrl.value = streamUrl
        _currentEpisodeId.value = episodeId
        _currentEpisodeTitle.value = title
        _currentPodcastTitle.value = artist
        _currentCoverUrl.value = coverUrl
        _isPlayingPodcast.value = true
        sendPlay(streamUrl, episodeId, isPodcast = true, title = title, artist = artist, coverUrl = coverUrl, durationMs = durationMs, podcastSlug = podcastSlug)
    }

    /**
     * The episode duration is treated as seconds and converted: 1800 becomes 1_800_000 ms. A
     * duration of 0 or less becomes null, so no duration extra is sent.
     */
    fun playPodcast(episode: Episode) {
        stopHookInternal()
        playPodcast(
            streamUrl = episode.filename,
            episodeId = episode.id,
            title = episode.title,
            artist = episode.podcast?.title,
            coverUrl = episode.img,
            durationMs = episode.duration.takeIf { it > 0 }?.let { it * 1000L },
            podcastSlug = episode.podcast?.slug
        )
    }

    fun playNews(streamUrl: String, title: String?, artist: String?, coverUrl: String?) {
    }

    /**
     * Plays a short preview in the local hook player rather than through RadioService, and does
     * nothing at all while a Cast session is active. The id falls back to the URL, so a null
     * hookSongId still yields a non-null currentHookSongId.
     */
    fun playHook(hookUrl: String, hookSongId: String?) {
        if (CastMediaManager(getAppContext()).isCastSessionActive()) {
            println("RadioPlayer: Hook playback skipped - Cast session is active")
            return
        }
        val resolvedId = hookSongId ?: hookUrl
        // A loaded hook is stopped without unducking. isRadioDuckedForHook stays true, so the duck
        // call below becomes a no-op and the radio stays lowered across the swap.
        if (_currentHookSongId.value != null) {
            stopHookInternal(restoreRadio = false, clearMetadata = true)
        }
        val player = ensureHookPlayer()
        _currentHookSongId.value = resolvedId
        _currentHookUrl.value = hookUrl
        _hookDurationMs.value = 0L
        _hookPositionMs.value = 0L
        // The radio is ducked before prepare so its volume drops before the hook is heard. Polling
        // starts now and ends on its own once currentHookUrl is null.
        duckRadioForHookIfNeeded()
        startHookProgressUpdates()
        try {
            player.setMediaItem(MediaItem.fromUri(hookUrl))
            player.prepare()
            player.playWhenReady = true
        } catch (_: Exception) {
            stopHookInternal()
        }
    }

    fun stopHook() {
        stopHookInternal(restoreRadio = true, clearMetadata = true)
    }

    /**
     * Takes the non-foreground path: startService first, with startForegroundService as the
     * fallback.
     */
    fun pause() {
        sendAction("com.obmebex.selvolix.action.PAUSE", null, false)
    }

    fun resume() {
        // If we have podcast state, resume with full data via ACTION_PLAY
        val isPodcast = _isPlayingPodcast.value
        val podcastUrl = _currentUrl.value

        // Podcasts resume by resending PLAY with the remembered URL, titles and cover. Duration
        // and slug are not sent here, unlike in sendPlay.
        if (isPodcast && podcastUrl != null) {
            // Resume podcast with metadata
            val intent = Intent(getAppContext(), RadioService::class.java).apply {
                action = "com.obmebex.selvolix.action.PLAY"
                putExtra("extra_stream_url", podcastUrl)
                putExtra("extra_is_podcast", true)
                putExtra("extra_title", _currentEpisodeTitle.value)
                putExtra("extra_artist", _currentPodcastTitle.value)
                putExtra("extra_cover", _currentCoverUrl.value)
                _currentEpisodeId.value?.let {
                    putExtra("extra_episode_id", it)
                }
            }
            println("RadioPlayer.android: Resume podcast - using ACTION_PLAY with full data")
            ContextCompat.startForegroundService(getAppContext(), intent)
        } else {
            // Resume live radio with toggle
            val intent = Intent(getAppContext(), RadioService::class.java).apply {
                action = "com.obmebex.selvolix.action.TOGGLE"
            }
            // On newer Android versions startService can throw while the app is in the background;
            // the foreground start is then tried instead.
            try {
                getAppContext().startService(intent)
            } catch (e: Exception) {
                ContextCompat.startForegroundService(getAppContext(), intent)
            }
        }
    }

    /**
     * The position in milliseconds is forwarded unchecked.
     */
    fun seekTo(positionMs: Long) {
        val intent = Intent(getAppContext(), RadioService::class.java).apply {
            action = "com.obmebex.selvolix.action.SEEK"
            putExtra("extra_seek_position", positionMs)
        }
        try {
            getAppContext().startService(intent)
        } catch (e: Exception) {
            ContextCompat.startForegroundService(getAppContext(), intent)
        }
    }

    /**
     * Null title, artist or cover are still put as extras. The episode id is added only when one
     * is set.
     */
    fun updateMetadata(title: String?, artist: String?, coverUrl: String?) {
        val intent = Intent(getAppContext(), RadioService::class.java).apply {
            action = "com.obmebex.selvolix.action.UPDATE_METADATA"
            putExtra("extra_title", title)
            putExtra("extra_artist", artist)
            putExtra("extra_cover", coverUrl)
            _currentEpisodeId.value?.let {
                putExtra("extra_episode_id", it)
            }
        }
        try {
            getAppContext().startService(intent)
        } catch (e: Exception) {
            // Fallback to startForegroundService if startService fails
            ContextCompat.startForegroundService(getAppContext(), intent)
        }
    }

    /**
     * Only updates local flows: no Intent is sent, and isPlayingPodcast is left as it is.
     */
    fun updateCurrentPodcast(url: String?, episodeId: Int?, episodeTitle: String?, podcastTitle: String?, coverUrl: String?) {
        _currentUrl.value = url
        _currentEpisodeId.value = episodeId
        _currentEpisodeTitle.value = episodeTitle
        _currentPodcastTitle.value = podcastTitle
        _currentCoverUrl.value = coverUrl
    }

    /**
     * hasNextEpisode is not updated here; it changes only when refreshQueueState runs.
     */
    fun playNextInQueue() {
        val intent = Intent(getAppContext(), RadioService::class.java).apply {
            action = "com.obmebex.selvolix.action.NEXT"
        }
        try {
            getAppContext().startService(intent)
        } catch (e: Exception) {
            // Fallback to startForegroundService only if startService fails
            ContextCompat.startForegroundService(getAppContext(), intent)
        }
    }

    fun playPreviousInQueue() {
        val intent = Intent(getAppContext(), RadioService::class.java).apply {
            action = "com.obmebex.selvolix.action.PREVIOUS"
        }
        try {
            getAppContext().startService(intent)
        } catch (e: Exception) {
            // Fallback to startForegroundService only if startService fails
            ContextCompat.startForegroundService(getAppContext(), intent)
        }
    }

    /**
     * The minute count is forwarded as is. Remaining seconds appear in sleepTimerRemainingSeconds
     * only when setSleepTimerRemaining is called.
     */
    fun setSleepTimer(minutes: Int) {
        val intent = Intent(getAppContext(), RadioService::class.java).apply {
            action = "com.obmebex.selvolix.action.SET_SLEEP_TIMER"
            putExtra("extra_sleep_timer_minutes", minutes)
        }
        try {
            getAppContext().startService(intent)
        } catch (e: Exception) {
            ContextCompat.startForegroundService(getAppContext(), intent)
        }
    }

    fun cancelSleepTimer() {
        // The local stop-after-episode flag is cleared before the service is told, so one call
        // cancels both timer modes.
        _sleepTimerStopAfterEpisode.value = false
        val intent = Intent(getAppContext(), RadioService::class.java).apply {
            action = "com.obmebex.selvolix.action.CANCEL_SLEEP_TIMER"
        }
        try {
            getAppContext().startService(intent)
        } catch (e: Exception) {
            ContextCompat.startForegroundService(getAppContext(), intent)
        }
    }

    /**
     * Order matters: cancelSleepTimer resets the flag, so it must run before the flag is set to
     * true. Any minute-based timer is cancelled, leaving only stop-after-episode active.
     */
    fun setSleepTimerStopAfterEpisode() {
        cancelSleepTimer()
        _sleepTimerStopAfterEpisode.value = true
    }

    internal fun setSleepTimerRemaining(seconds: Long) {
        _sleepTimerRemainingSeconds.value = seconds
    }

    internal fun clearStopAfterEpisode() {
        _sleepTimerStopAfterEpisode.value = false
    }

    /**
     * These internal setters are the write path for playback state; they assign values without any
     * validation.
     */
    internal fun setIsPodcast(isPodcast: Boolean) {
        _isPlayingPodcast.value = isPodcast
    }

    internal fun setPlaying(playing: Boolean) {
        _isPlaying.value = playing
    }

    internal fun setBuffering(buffering: Boolean) {
        _isBuffering.value = buffering
    }

    internal fun setPosition(position: Long) {
        _positionMs.value = position
    }

    internal fun setDuration(duration: Long) {
        _durationMs.value = duration
    }

    /**
     * A missing or non-numeric index becomes 0, and blank or undecodable JSON becomes an empty
     * queue. Index 2 in a 5-item queue gives both flags true (2 > 0 and 2 < 4). Index 0 in a
     * 1-item queue gives both false, and so does an empty queue (0 < -1).
     */
    fun refreshQueueState() {
        try {
            val prefs = SharedPreferences()
            val queueJson = prefs.getString("podcast_queue", null)
            val currentIndex = prefs.getString("podcast_queue_index", "0")?.toIntOrNull() ?: 0

            val queue = if (!queueJson.isNullOrBlank()) {
                try {
                    Json.decodeFromString<List<AutoQueueItem>>(queueJson)
                } catch (e: Exception) {
                    emptyList()
                }
            } else {
                emptyList()
            }

            // Next moves toward index 0, previous toward the end of the queue
            _hasNextEpisode.value = currentIndex > 0
            _hasPreviousEpisode.value = currentIndex < (queue.size - 1)
        } catch (e: Exception) {
            // Any failure while reading storage clears both flags.
            _hasNextEpisode.value = false
            _hasPreviousEpisode.value = false
        }
    }

    /**
     * Stores the whole list and the start index, then recomputes the flags. startIndex is not
     * checked against the list size, and the service is not notified. A failure is only logged,
     * and the flags stay as they were.
     */
    fun setQueue(items: List<AutoQueueItem>, startIndex: Int) {
        try {
            val prefs = SharedPreferences()
            prefs.putString("podcast_queue", Json.encodeToString(items))
            prefs.putString("podcast_queue_index", startIndex.toString())
            refreshQueueState()
        } catch (e: Exception) {
            println("RadioPlayer: Error setting queue: ${e.message}")
        }
    }

    fun clearSavedPosition(url: String) {
        try {
            // Removes the entry keyed by this URL. apply writes asynchronously, so the removal may
            // not be on disk yet when this returns.
            getAppContext().getSharedPreferences("podcast_progress", Context.MODE_PRIVATE)
                .edit()
                .remove(url)
                .apply()
            println("RadioPlayer: Cleared saved position for url=$url")
        } catch (e: Exception) {
            println("RadioPlayer: Error clearing saved position: ${e.message}")
        }
    }

    /**
     * Builds the hook player lazily and reuses it for later hooks; stopHookInternal only calls
     * stop on it.
     */
    private fun ensureHookPlayer(): ExoPlayer {
        hookPlayer?.let { return it }
        val player = ExoPlayer.Builder(getAppContext()).build()
        val attributes = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
            .build()
        // Passing false means this player does not manage audio focus, so starting a hook does not
        // take focus from the radio. The radio is lowered through the duck intent instead.
        player.setAudioAttributes(attributes, false)
        player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                _isHookPlaying.value = isPlaying
            }
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    Player.STATE_READY -> {
                        // Until the media is ready the duration is C.TIME_UNSET; that value is
                        // stored as 0.
                        val duration = player.duration.takeIf { it != C.TIME_UNSET } ?: 0L
                        _hookDurationMs.value = duration
                        _hookPositionMs.value = 0L
                    }
                    // A natural end and a player error both do a full stop: the radio is unducked
                    // and the metadata cleared, and clearing currentHookUrl ends the polling loop.
                    Player.STATE_ENDED -> stopHookInternal(restoreRadio = true, clearMetadata = true)
                }
            }
            override fun onPlayerError(error: PlaybackException) {
                stopHookInternal(restoreRadio = true, clearMetadata = true)
            }
        })
        hookPlayer = player
        return player
    }

    /**
     * Any earlier poller is cancelled so only one loop writes hookPositionMs. The loop polls every
     * 60 ms, about 16 times a second, and exits once currentHookUrl is cleared or there is no
     * player.
     */
    private fun startHookProgressUpdates() {
        hookProgressJob?.cancel()
        hookProgressJob = hookScope.launch {
            while (_currentHookUrl.value != null) {
                val player = hookPlayer ?: break
                _hookPositionMs.value = player.currentPosition
                delay(60)
            }
        }
    }

    /**
     * Both defaults are true; playHook passes restoreRadio false when swapping hooks.
     * isHookPlaying is reset even when metadata is kept. Errors from stop are swallowed so the
     * rest of the cleanup still runs.
     */
    private fun stopHookInternal(restoreRadio: Boolean = true, clearMetadata: Boolean = true) {
        hookProgressJob?.cancel()
        hookProgressJob = null
        hookPlayer?.let { player -> try { player.stop() } catch (_: Exception) {} }
        if (restoreRadio) restoreRadioVolumeAfterHook()
        if (clearMetadata) {
            _currentHookSongId.value = null
            _currentHookUrl.value = null
            _hookDurationMs.value = 0L
            _hookPositionMs.value = 0L
        }
        _isHookPlaying.value = false
    }

    private fun duckRadioForHookIfNeeded() {
        // Ducks only while the radio is playing or buffering and no duck is outstanding. The 0.1f
        // value goes to the service as extra_duck_volume.
        if (isRadioDuckedForHook || (!_isPlaying.value && !_isBuffering.value)) return
        sendDuckIntent("com.obmebex.selvolix.action.DUCK_FOR_HOOK", 0.1f)
        isRadioDuckedForHook = true
    }

    private fun restoreRadioVolumeAfterHook() {
        // Does nothing unless a duck is outstanding, so repeated stops send at most one UNDUCK.
        if (!isRadioDuckedForHook) return
        sendDuckIntent("com.obmebex.selvolix.action.UNDUCK_FOR_HOOK", null)
        isRadioDuckedForHook = false
    }

    private fun sendDuckIntent(action: String, volume: Float?) {
        val intent = Intent(getAppContext(), RadioService::class.java).apply {
            this.action = action
            // The volume extra is added only when it is not null, so the UNDUCK intent carries
            // none.
            volume?.let { putExtra("extra_duck_volume", it) }
        }
        try {
            getAppContext().startService(intent)
        } catch (e: Exception) {
            ContextCompat.startForegroundService(getAppContext(), intent)
        }
    }

    /**
     * PLAY always uses startForegroundService, whereas most other actions try startService first.
     * Metadata extras are attached only for podcasts. A null episode id, duration or slug is left
     * out rather than put as null.
     */
    private fun sendPlay(
        streamUrl: String,
        episodeId: Int?,
        isPodcast: Boolean,
        title: String?,
        artist: String?,
        coverUrl: String?,
        durationMs: Long?,
        podcastSlug: String?
    ) {
        val intent = Intent(getAppContext(), RadioService::class.java).apply {
            action = "com.obmebex.selvolix.action.PLAY"
            putExtra("extra_stream_url", streamUrl)
            putExtra("extra_is_podcast", isPodcast)
            if (isPodcast) {
                putExtra("extra_title", title)
                putExtra("extra_artist", artist)
                putExtra("extra_cover", coverUrl)
                episodeId?.let {
                    putExtra("extra_episode_id", it)
                }
                durationMs?.let {
                    putExtra("extra_podcast_duration_ms", it)
                }
                podcastSlug?.let {
                    putExtra("extra_podcast_slug", it)
                }
            }
        }
        println("RadioPlayer.android: Starting service with action=PLAY, url=$streamUrl, isPodcast=$isPodcast, episodeId=$episodeId")
        ContextCompat.startForegroundService(getAppContext(), intent)
    }

    /**
     * When foreground is true, startForegroundService is used directly; when false, startService
     * is tried first with the foreground start as fallback. The URL extra is put even when it is
     * null, as pause does.
     */
    private fun sendAction(action: String, streamUrl: String?, foreground: Boolean) {
        val intent = Intent(getAppContext(), RadioService::class.java).apply {
            this.action = action
            putExtra("extra_stream_url", streamUrl)
        }
        println("RadioPlayer.android: Starting service with action=$action, url=$streamUrl (fg=$foreground)")
        if (foreground) {
            ContextCompat.startForegroundService(getAppContext(), intent)
        } else {
            try {
                getAppContext().startService(intent)
            } catch (e: Exception) {
                ContextCompat.startForegroundService(getAppContext(), intent)
            }
        }
    }
}

/*
 * Presents the shared RadioPlayer's podcast state to the UI and keeps per-episode progress in
 * EpisodePlaybackStore. The init collectors copy player and store flows into local state, while
 * playPodcast and setCurrentQueue start playback, build the queue and launch the resume seek. A
 * once-a-second tracking loop writes progress back to the store, which then flows back in through
 * the collectors. The loop reads three fields that playPodcast and the episode-change collector
 * reset, and it stops itself when isActive turns false.
 */
package com.obmebex.selvolix.ui.components.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obmebex.selvolix.data.db.EpisodePlaybackStore
import com.obmebex.selvolix.data.model.Episode
import com.obmebex.selvolix.data.model.PodcastData
import com.obmebex.selvolix.data.storage.SharedPreferences
import com.obmebex.selvolix.player.AutoQueueItem
import com.obmebex.selvolix.player.RadioPlayer
import com.obmebex.selvolix.util.TimeProvider
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PlayerPodcastViewModel(
    private val sharedPreferences: SharedPreferences,
    private val playbackStore: EpisodePlaybackStore
) : ViewModel() {

    private val _isActive = MutableStateFlow(false)
    val isActive: StateFlow<Boolean> = _isActive.asStateFlow()

    private val _podcastTitle = MutableStateFlow<String?>(null)
    val podcastTitle = _podcastTitle.asStateFlow()

    private val _episodeTitle = MutableStateFlow<String?>(null)
    val episodeTitle = _episodeTitle.asStateFlow()

    private val _coverUrl = MutableStateFlow<String?>(null)
    val coverUrl = _coverUrl.asStateFlow()

    private val _episodeUrl = MutableStateFlow<String?>(null)
    private val _episodeId = MutableStateFlow<Int?>(null)
    /**
     * Null means no timer is running; otherwise it holds the milliseconds left, counted down in
     * one-second steps by startSleepTimer.
     */
    private val _sleepRemainingMs = MutableStateFlow<Long?>(null)
    val sleepRemainingMs: StateFlow<Long?> = _sleepRemainingMs.asStateFlow()
    private var sleepJob: Job? = null

    private val _playedEpisodes = MutableStateFlow<Set<Int>>(emptySet())
    val playedEpisodes: StateFlow<Set<Int>> = _playedEpisodes.asStateFlow()

    /**
     * These getters read RadioPlayer's flows on each access, so every caller sees the same
     * player-wide state rather than a copy.
     */
    val positionMs: StateFlow<Long> get() = RadioPlayer.positionMs
    val durationMs: StateFlow<Long> get() = RadioPlayer.durationMs
    val isPlaying: StateFlow<Boolean> get() = RadioPlayer.isPlaying
    val isBuffering: StateFlow<Boolean> get() = RadioPlayer.isBuffering

    val hasNextEpisode: StateFlow<Boolean> = RadioPlayer.hasNextEpisode
    val hasPreviousEpisode: StateFlow<Boolean> = RadioPlayer.hasPreviousEpisode

    val currentEpisodeId: StateFlow<Int?> = _episodeId.asStateFlow()

    /**
     * Holds a position for the UI to show while playback starts; playPodcast's resume job clears
     * it once the seek settles.
     */
    private val _resumePositionMs = MutableStateFlow<Long?>(null)
    val resumePositionMs: StateFlow<Long?> = _resumePositionMs.asStateFlow()

    private val _useResumePositionForUi = MutableStateFlow(false)
    val useResumePositionForUi: StateFlow<Boolean> = _useResumePositionForUi.asStateFlow()

    private var resumeUiJob: kotlinx.coroutines.Job? = null
    private var resumeSeekJob: Job? = null
    private var trackingJob: Job? = null

    /**
     * Set once an episode crosses 99% during play, so the completed mark is written only once per
     * episode.
     */
    private var hasReached99Percent: Boolean = false
    private var _currentEpisode: Episode? = null

    private val _episodeProgressPercent = MutableStateFlow<Map<Int, Int>>(emptyMap())
    val episodeProgressPercent: StateFlow<Map<Int, Int>> = _episodeProgressPercent.asStateFlow()
    /**
     * Mirror of the store's saved positions, which playPodcast reads synchronously; it may still
     * be empty if the store has not emitted yet.
     */
    private val _episodePositionMs = MutableStateFlow<Map<Int, Long>>(emptyMap())
    /**
     * Position and wall-clock time of the last progress write; the tracking loop compares against
     * them to write at most about every five seconds.
     */
    private var lastSavedPositionMs: Long = 0L
    private var lastSavedPositionAtMs: Long = 0L

    private companion object {
        private const val PODCAST_QUEUE_KEY = "podcast_queue"
        private const val PODCAST_QUEUE_INDEX_KEY = "podcast_queue_index"
    }

    init {
        viewModelScope.launch {
            playbackStore.observeCompletedEpisodeIds().collect { ids ->
                _playedEpisodes.value = ids
            }
        }
        viewModelScope.launch {
            playbackStore.observeProgressPercentByEpisodeId().collect { map ->
                _episodeProgressPercent.value = map
            }
        }
        viewModelScope.launch {
            playbackStore.observePositionMsByEpisodeId().collect { map ->
                _episodePositionMs.value = map
            }
        }
        // Get current URL from RadioPlayer
        viewModelScope.launch {
            // A null URL clears the episode id and isActive; the tracking loop sees isActive is
            // false at its next check and exits.
            RadioPlayer.currentUrl.collect { url ->
                if (url != null) {
                    _episodeUrl.value = url
                    _isActive.value = true
                } else {
                    _episodeUrl.value = null
                    _episodeId.value = null
                    _isActive.value = false
                }
            }
        }
        viewModelScope.launch {
            RadioPlayer.currentEpisodeId.collect { episodeId ->
                // A queue step starts another episode: its 99% mark and first write are its own.
                if (episodeId != _episodeId.value) {
                    hasReached99Percent = false
                    lastSavedPositionMs = 0L
                    lastSavedPositionAtMs = 0L
                }
                _episodeId.value = episodeId
            }
        }
        viewModelScope.launch {
            RadioPlayer.currentEpisodeTitle.collect { title ->
                _episodeTitle.value = title
            }
        }
        viewModelScope.launch {
            RadioPlayer.currentPodcastTitle.collect { podcastTitle ->
                _podcastTitle.value = podcastTitle
            }
        }
        viewModelScope.launch {
            RadioPlayer.currentCoverUrl.collect { cover ->
                _coverUrl.value = cover
            }
        }
    }

    fun playPodcast(episode: Episode, podcastTitle: String?) {
        _currentEpisode = episode
        
        println("PlayerPodcastViewModel: playPodcast called with url=${episode.filename}, episodeId=${episode.id}, title=${episode.title}")
        val audioUrl = episode.filename
        _episodeUrl.value = audioUrl
        _episodeId.value = episode.id
        _podcastTitle.value = podcastTitle
        _episodeTitle.value = episode.title
        _coverUrl.value = episode.img
        hasReached99Percent = false
        lastSavedPositionMs = 0L
        lastSavedPositionAtMs = 0L

        // Worked example: with duration 600 and a stored 25%, percentPos = 600 × 1000 × 25 / 100 =
        // 150000 ms. Stored percents of 0 or 100 and above give 0.
        val percentFromStore = _episodeProgressPercent.value[episode.id] ?: 0
        val percentPos = if (percentFromStore in 1..99 && episode.duration > 0) {
            (episode.duration * 1000L * percentFromStore / 100L).coerceAtLeast(0L)
        } else 0L
        // A saved position above zero wins; otherwise the percent-derived position is used, and if
        // both are zero the result is null.
        val storePos = _episodePositionMs.value[episode.id]?.takeIf { it > 0L } ?: percentPos.takeIf { it > 0L }
        _resumePositionMs.value = storePos
        // The UI shows the resume position for one second while the player starts, then goes back
        // to the live position.
        _useResumePositionForUi.value = (storePos ?: 0L) > 0L
        resumeUiJob?.cancel()
        if (_useResumePositionForUi.value) {
            resumeUiJob = viewModelScope.launch {
                delay(1000L)
                _useResumePositionForUi.value = false
            }
        }
        _isActive.value = true
        
        // Check if episode is marked as completed (progress >= 100)
        val episodeProgress = _episodeProgressPercent.value[episode.id] ?: 0
        // A completed episode is reset to not completed and its player-side position is cleared,
        // so it plays from the start.
        val isEpisodeCompleted = episodeProgress >= 100
        
        if (isEpisodeCompleted) {
            println("PlayerPodcastViewModel: Resetting completed episode progress for episodeId=${episode.id}")
            viewModelScope.launch {
                playbackStore.markCompleted(episode.id, completed = false, nowMs = TimeProvider.nowMs())
            }
            // Clear saved position in player to start from beginning
            RadioPlayer.clearSavedPosition(audioUrl)
        }
        
        // The previous resume job is cancelled only after the player has started this episode.
        RadioPlayer.playPodcast(episode)
        // The previous episode's late resume must not seek this one.
        resumeSeekJob?.cancel()
        resumeSeekJob = viewModelScope.launch {
            // Reads the store directly, because the position map mirrored in init may not yet hold
            // this episode.
            val storePosLate = playbackStore.getPositionMs(episode.id)
            if (storePosLate > 0L) {
                _resumePositionMs.value = storePosLate
                _useResumePositionForUi.value = true
                resumeUiJob?.cancel()
                resumeUiJob = viewModelScope.launch {
                    delay(1000)
                    _useResumePositionForUi.value = false
                }
                // Wait for the player to start; if it is already past the start, leave its position alone
                var waitTriesLate = 0
                // Polls up to 20 times at 150 ms, about 3 s in all. If the player is already past
                // 1.5 s, it has resumed on its own and the job leaves it alone. The job stops
                // waiting once the player plays or buffers, and still seeks if neither happens.
                while (waitTriesLate < 20) {
                    delay(150)
                    if (positionMs.value > 1500L) return@launch
                    if (isPlaying.value || isBuffering.value) break
                    waitTriesLate++
                }
                // After the seek, it polls every 100 ms for up to 3000 ms until the position lands
                // within 1.5 s of the target or passes 1.5 s. Then it drops the resume override so
                // the UI follows the live position.
                RadioPlayer.seekTo(storePosLate)
                var incorrectTimeWaitElapsed = 0
                while (incorrectTimeWaitElapsed < 3000) {
                    delay(100)
                    val pos = positionMs.value
                    if (abs(pos - storePosLate) <= 1500L || pos > 1500L) break
                    incorrectTimeWaitElapsed += 100
                }
                _resumePositionMs.value = null
                _useResumePositionForUi.value = false
                resumeUiJob?.cancel()
            }
        }
        
        startPlaybackTracking()
    }

    /**
     * Plays episodes[startIndex] with the list as its queue; the current episode, while it plays
     * or buffers, is toggled instead of restarted.
     */
    fun setCurrentQueue(episodes: List<Episode>, startIndex: Int, podcastData: PodcastData, sourcePodcastSlug: String) {
        // Throws if startIndex is outside episodes.
        val episode = episodes[startIndex]
        val alreadyCurrent = isCurrentEpisode(episode.id)
        // Local flag for playing or buffering, which shadows the isActive property.
        val isActive = isPlaying.value || isBuffering.value
        if (alreadyCurrent && isActive) {
            // While only buffering, togglePodcast sees isPlaying as false and calls resume rather
            // than pause.
            togglePodcast()
        } else {
            setAutoQueue(episodes, startIndex, podcastData.title)
            playPodcast(episode, podcastData.title)
        }
    }

    fun togglePodcast() {
        val url = _episodeUrl.value
        val episodeId = _episodeId.value
        // Does nothing until an episode has been set by the player or by playPodcast.
        if (url.isNullOrBlank() || episodeId == null) return
        val isPlaying = RadioPlayer.isPlaying.value
        if (isPlaying) {
            RadioPlayer.pause()
        } else {
            RadioPlayer.resume()
            // Tracking is restarted only when stopPodcast has marked the player inactive. A plain
            // pause keeps the loop running in its paused branch.
            if (!_isActive.value) {
                _isActive.value = true
                startPlaybackTracking()
            }
        }
    }

    fun seekTo(positionMs: Long) {
        RadioPlayer.seekTo(positionMs)
    }

    fun seekBy(deltaMs: Long) {
        // Clamped only at zero: a position of 3000 with a delta of -10000 seeks to 0. The upper
        // bound is left to the player.
        val newPos = (positionMs.value + deltaMs).coerceAtLeast(0L)
        RadioPlayer.seekTo(newPos)
    }

    fun playNext() {
        // After 100 ms the view model asks the player to refresh its queue state, so the next and
        // previous flags reflect the new track.
        RadioPlayer.playNextInQueue()
        // Force state update after track change
        viewModelScope.launch {
            delay(100)
            RadioPlayer.refreshQueueState()
        }
    }

    fun playPrevious() {
        RadioPlayer.playPreviousInQueue()
        // Force state update after track change
        viewModelScope.launch {
            delay(100)
            RadioPlayer.refreshQueueState()
        }
    }

    fun setAutoQueue(episodes: List<Episode>, startIndex: Int, podcastTitle: String) {
        try {
            val playedMap = _episodeProgressPercent.value
            val queue = mutableListOf<AutoQueueItem>()
            
            // Get the current URL we're playing
            val currentEpisode = episodes[startIndex]
            val currentUrl = currentEpisode.filename
            
            // Check if the current episode is marked as completed (progress >= 100)
            val isCurrentEpisodeCompleted = playedMap[currentEpisode.id] ?: 0 >= 100
            
            // If current episode is completed, reset its progress
            if (isCurrentEpisodeCompleted) {
                println("PlayerPodcastViewModel: setAutoQueue - Resetting completed episode progress for episodeId=${currentEpisode.id}")
                viewModelScope.launch {
                    playbackStore.markCompleted(currentEpisode.id, completed = false, nowMs = TimeProvider.nowMs())
                }
                // Clear saved position in player to start from beginning
                RadioPlayer.clearSavedPosition(currentUrl)
            }
            
            // Index of the current URL in the filtered queue
            var newIndex = 0
            
            // Add episodes to queue, excluding completed episodes (except current)
            for (i in episodes.indices) {
                val episode = episodes[i]
                val url = episode.filename
                val isPlayed = playedMap[episode.id] ?: 0 >= 100
                
                // Include if: it's the current episode OR it's not marked as completed
                if (i == startIndex || !isPlayed) {
                    if (url == currentUrl) {
                        newIndex = queue.size
                    }
                    // Each item carries the podcast title passed in, not one taken from the
                    // episode.
                    queue.add(AutoQueueItem(episode.id, url, episode.title, podcastTitle, episode.img))
                }
            }
            
            // The queue is handed to the player with the index of the current episode within the
            // filtered list, not within the original episodes.
            RadioPlayer.setQueue(queue, newIndex)
            
            println("PlayerPodcastViewModel: Saved queue with ${queue.size} items, current index: $newIndex")
        } catch (e: Exception) {
        }
    }

    fun startSleepTimer(durationMs: Long) {
        // Cancels any running timer first, so only one countdown exists at a time.
        cancelSleepTimer()
        _sleepRemainingMs.value = durationMs
        sleepJob = viewModelScope.launch {
            var remaining = durationMs
            // Counts down in whole seconds: 2500 ms goes 1500, 500, then -500 clamped to 0, so the
            // pause comes after 3 s. A duration of 0 or less pauses at once.
            while (remaining > 0) {
                delay(1000)
                remaining -= 1000
                _sleepRemainingMs.value = remaining.coerceAtLeast(0)
            }
            _sleepRemainingMs.value = null
            // Time's up: pause playback
            RadioPlayer.pause()
        }
    }

    fun cancelSleepTimer() {
        sleepJob?.cancel()
        sleepJob = null
        _sleepRemainingMs.value = null
    }

    fun stopPodcast() {
        // Pause playback and reset active state
        RadioPlayer.pause()
        // Setting isActive to false ends the tracking loop at its next check, and isCurrentEpisode
        // then returns false.
        _isActive.value = false
        cancelSleepTimer()
    }

    fun isCurrentEpisode(episodeId: Int): Boolean {
        // An episode counts as current only while the view model is active, even if its id still
        // matches.
        return _episodeId.value == episodeId && _isActive.value
    }

    fun isEpisodePlayed(episodeId: Int): Boolean = episodeId in _playedEpisodes.value

    fun setEpisodePlayed(episodeId: Int, played: Boolean, audioUrl: String? = null) {
        println("PlayerPodcastViewModel: setEpisodePlayed called - episodeId=$episodeId, played=$played, audioUrl=$audioUrl")
        // The store write runs asynchronously, and playedEpisodes updates only when the store's
        // flow emits again.
        viewModelScope.launch {
            playbackStore.markCompleted(episodeId, completed = played, nowMs = TimeProvider.nowMs())
        }
        // Also clear saved position in player if we're resetting progress
        if (!played && audioUrl != null) {
            RadioPlayer.clearSavedPosition(audioUrl)
        }
    }

    /**
     * Starts a coroutine that tracks playback and marks episode as played at 99%; the one it
     * replaces is cancelled
     */
    private fun startPlaybackTracking() {
        // Cancelling first keeps only one loop writing progress, even when playPodcast and
        // togglePodcast both start tracking.
        trackingJob?.cancel()
        trackingJob = viewModelScope.launch {
            while (true) {
                if (!_isActive.value) break
                val nowMs = TimeProvider.nowMs()
                // Each pass takes a single timestamp, used for the write throttle and the store
                // write.
                if (isPlaying.value) {
                    // 99% tracking
                    if (!hasReached99Percent) {
                        val dur = durationMs.value
                        val pos = positionMs.value
                        if (dur > 0) {
                            val clampedPos = pos.coerceAtLeast(0L)
                            // Integer division floors. With dur 3600000, 99% is reached at pos
                            // 3564000. hasReached99Percent is reset in playPodcast and on an
                            // episode change, so this marks completion once per episode.
                            val pct = ((clampedPos * 100L) / dur).toInt()
                            if (pct >= 99) {
                                hasReached99Percent = true
                                val currentEpisodeId = _episodeId.value
                                if (currentEpisodeId != null) {
                                    playbackStore.markCompleted(currentEpisodeId, completed = true, nowMs = TimeProvider.nowMs())
                                    println("PlayerPodcastViewModel: Marked episode as played (99%): $currentEpisodeId")
                                }
                            }
                        }
                    }

                    // Persist progress + position: when the percent changes, or when the position or time moved by 5s since the last write
                    val dur = durationMs.value
                    val pos = positionMs.value
                    val episodeId = _episodeId.value
                    if (episodeId != null && dur > 0) {
                        val clampedPos = pos.coerceAtLeast(0L)
                        val calcPercent = ((clampedPos * 100L) / dur).toInt().coerceIn(0, 100)
                        // Within 1.5 s of the end counts as 100%. For example, dur 1800000 and pos
                        // 1799000 leave 1000 ms, so 100 is written.
                        val percent = if (dur - pos <= 1500L) 100 else calcPercent

                        val prevPercent = _episodeProgressPercent.value[episodeId]
                        // The saved percent never goes down. After a seek from 80% back to 10%, 80
                        // is kept, while the new position is still written.
                        val effectivePercent = maxOf(prevPercent ?: 0, percent)
                        // A write is skipped only when the position moved under 5 s and less than
                        // 5 s passed since the last write. During steady play both grow by about 1
                        // s per pass, so writes land about every five passes. A jump of 5 s or
                        // more writes at once.
                        val shouldSkipWrite = (kotlin.math.abs(pos - lastSavedPositionMs) < 5000L) && (nowMs - lastSavedPositionAtMs < 5000L)
                        // A null prevPercent, for an episode the store has not reported yet,
                        // always triggers a write. prevPercent comes from the store flow, so it
                        // can lag behind this loop's own writes.
                        if (prevPercent != effectivePercent || !shouldSkipWrite) {
                            playbackStore.updateProgress(
                                episodeId = episodeId,
                                percent = effectivePercent,
                                positionMs = pos,
                                nowMs = nowMs
                            )
                            lastSavedPositionMs = pos
                            lastSavedPositionAtMs = nowMs
                        }
                    }
                } else {
                    // While paused or stopped, only the end of the episode is recorded. If the
                    // position is within 1.5 s of the duration and the store is below 100, it
                    // writes 100 with the position set to the full duration.
                    val dur = durationMs.value
                    val pos = positionMs.value
                    val episodeId = _episodeId.value
                    if (episodeId != null && dur > 0) {
                        if (dur - pos <= 1500L) {
                            val prevPercent = _episodeProgressPercent.value[episodeId]
                            if (prevPercent == null || prevPercent < 100) {
                                playbackStore.updateProgress(
                                    episodeId = episodeId,
                                    percent = 100,
                                    positionMs = dur,
                                    nowMs = nowMs
                                )
                            }
                        }
                    }
                }
                // The loop runs every second until isActive is false or the job is cancelled.
                delay(1000)
            }
        }
    }
}

package com.obmebex.selvolix.ui.components.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obmebex.selvolix.data.model.PlaylistResponse
import com.obmebex.selvolix.data.repository.PlaylistRepository
import com.obmebex.selvolix.data.repository.SelvoLixRepository
import com.obmebex.selvolix.data.repository.VoteRepository
import com.obmebex.selvolix.data.repository.VoteResult
import com.obmebex.selvolix.player.RadioPlayer
import com.obmebex.selvolix.util.FirebaseAnalyticsService
import com.obmebex.selvolix.util.TimeProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * ViewModel for managing player state and radio playback
 */
class PlayerViewModel(
    private val playlistRepository: PlaylistRepository,
    private val selvoLixRepository: SelvoLixRepository,
    private val voteRepository: VoteRepository,
    private val analytics: FirebaseAnalyticsService
) : ViewModel() {

    sealed class VoteMessage {
        data object Thanks : VoteMessage()
        data object AlreadyVoted : VoteMessage()
        data object NoTrack : VoteMessage()
        data class Error(val message: String) : VoteMessage()
    }

    private val _voteMessage = MutableStateFlow<VoteMessage?>(null)
    val voteMessage: StateFlow<VoteMessage?> = _voteMessage.asStateFlow()

    private val _hasVotedOnCurrentTrack = MutableStateFlow(false)
    val hasVotedOnCurrentTrack: StateFlow<Boolean> = _hasVotedOnCurrentTrack.asStateFlow()

    val currentTrack: StateFlow<PlaylistResponse?> = playlistRepository.currentTrack

    /**
     * StateFlow emits its current value on collect, so this also clears the flag at start. An
     * update equal to the previous track is not re-emitted and keeps the flag.
     */
    init {
        // Reset vote status whenever the current track changes
        viewModelScope.launch {
            currentTrack.collect {
                _hasVotedOnCurrentTrack.value = false
            }
        }
    }
    
    /**
     * For example, orders [2, 0, 1] give [1, 2]. Entries with order 0 or below are dropped.
     */
    val upcoming: StateFlow<List<PlaylistResponse>> = playlistRepository.playlist
        .map { list -> list.sortedBy { it.order }.filter { it.order > 0 } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * StateFlow skips values equal to the current one, so the same message set twice is only seen
     * again if it is cleared in between.
     */
    fun clearVoteMessage() {
        _voteMessage.value = null
    }

    private fun logVoteEvent(score: Int) {
        // The title is read when the result arrives, so a track change during the request logs the
        // new title. With no track it is logged as an empty string.
        val title = currentTrack.value?.title ?: ""
        analytics.logEvent("vote", mapOf(
            "event_category" to "player_live",
            "title" to title,
            "score" to score,
            "time" to TimeProvider.nowFormatted()
        ))
    }

    fun voteUp() {
        val track = currentTrack.value
        val selector = track?.selector
        // A blank selector counts as no track, the same as null.
        if (!selector.isNullOrBlank()) {
            // Checked before launching, so only votes already confirmed are blocked locally.
            if (_hasVotedOnCurrentTrack.value) {
                _voteMessage.value = VoteMessage.AlreadyVoted
                return
            }
            viewModelScope.launch {
                when (val result = voteRepository.voteUp(selector)) {
                    is VoteResult.Success -> {
                        _hasVotedOnCurrentTrack.value = true
                        // An up vote is logged with score 5 and a down vote with score 1.
                        logVoteEvent(5)
                        _voteMessage.value = VoteMessage.Thanks
                    }
                    is VoteResult.AlreadyVoted -> {
                        _hasVotedOnCurrentTrack.value = true
                        _voteMessage.value = VoteMessage.AlreadyVoted
                    }
                    is VoteResult.Error -> _voteMessage.value = VoteMessage.Error(result.message)
                }
            }
        } else {
            _voteMessage.value = VoteMessage.NoTrack
        }
    }

    fun voteDown() {
        val track = currentTrack.value
        val selector = track?.selector
        if (!selector.isNullOrBlank()) {
            if (_hasVotedOnCurrentTrack.value) {
                _voteMessage.value = VoteMessage.AlreadyVoted
                return
            }
            viewModelScope.launch {
                when (val result = voteRepository.voteDown(selector)) {
                    is VoteResult.Success -> {
                        _hasVotedOnCurrentTrack.value = true
                        logVoteEvent(1)
                        _voteMessage.value = VoteMessage.Thanks
                    }
                    is VoteResult.AlreadyVoted -> {
                        _hasVotedOnCurrentTrack.value = true
                        _voteMessage.value = VoteMessage.AlreadyVoted
                    }
                    is VoteResult.Error -> _voteMessage.value = VoteMessage.Error(result.message)
                }
            }
        } else {
            _voteMessage.value = VoteMessage.NoTrack
        }
    }
    
    /**
     * These are read from RadioPlayer on each access and are not stored in this ViewModel.
     */
    val isPlaying: StateFlow<Boolean>
        get() = RadioPlayer.isPlaying
    val isBuffering: StateFlow<Boolean>
        get() = RadioPlayer.isBuffering
    
    // Playback type enum
    enum class PlaybackType {
        RADIO,
        PODCAST
    }

    private val _playbackType = MutableStateFlow(PlaybackType.RADIO)
    val playbackType: StateFlow<PlaybackType> = _playbackType.asStateFlow()

    private val _podcastTitle = MutableStateFlow<String?>(null)
    val podcastTitle: StateFlow<String?> = _podcastTitle.asStateFlow()

    private val _podcastCoverUrl = MutableStateFlow<String?>(null)
    val podcastCoverUrl: StateFlow<String?> = _podcastCoverUrl.asStateFlow()

    // StateFlow to hold the actual stream URL
    private val _streamUrl = MutableStateFlow<String?>(null)
    val streamUrl: StateFlow<String?> = _streamUrl.asStateFlow()
    
    // Flag to track if playback request should start after fetching URL
    private var shouldAutoPlayAfterFetch = false

    // The fetch still running, if any
    private var fetchJob: Job? = null

    // Track if playlist updates are currently active
    private var playlistUpdatesActive = false
    
    /**
     * This block must stay below the flows it reads. viewModelScope starts on Main.immediate, so
     * the launched body can run during construction and would find later properties still
     * uninitialised.
     */
    init {
        // Fetch stream URL on initialization
        fetchStreamUrl()
        viewModelScope.launch {
            playlistRepository.startPlaylistUpdates(viewModelScope)
            // Set only after startPlaylistUpdates returns, so onAppForeground sees false until
            // then.
            playlistUpdatesActive = true
        }
    }
    
    /**
     * Toggles play/pause for the radio player
     */
    fun togglePlay() {
        if (isPlaying.value) {
            RadioPlayer.pause()
            // Clearing the flag stops a pending fetch from starting playback after the user
            // paused.
            shouldAutoPlayAfterFetch = false
        } else {
            // If we have the URL, play immediately
            val currentStreamUrl = _streamUrl.value
            if (currentStreamUrl != null) {
                // Set playback type to RADIO
                _playbackType.value = PlaybackType.RADIO
                _podcastTitle.value = null
                _podcastCoverUrl.value = null

                RadioPlayer.playRadio(currentStreamUrl)
                shouldAutoPlayAfterFetch = false
            } else {
                // URL not loaded yet, set flag and trigger fetch
                println("PlayerViewModel: Cannot play - stream URL not yet loaded, attempting to fetch...")
                shouldAutoPlayAfterFetch = true
                fetchStreamUrl()
            }
        }
    }

    /**
     * Play radio (or resume)
     */
    fun play() {
        val currentStreamUrl = _streamUrl.value
        if (currentStreamUrl != null) {
            // Set playback type to RADIO
            _playbackType.value = PlaybackType.RADIO
            _podcastTitle.value = null
            _podcastCoverUrl.value = null

            RadioPlayer.playRadio(currentStreamUrl)
            shouldAutoPlayAfterFetch = false
        } else {
            println("PlayerViewModel: Cannot play - stream URL not yet loaded, attempting to fetch...")
            shouldAutoPlayAfterFetch = true
            fetchStreamUrl()
        }
    }

    /**
     * Pause current playback
     */
    fun pause() {
        RadioPlayer.pause()
        shouldAutoPlayAfterFetch = false
    }

    /**
     * Stop playback and reset the playback type to radio
     */
    fun stop() {
        RadioPlayer.pause() // Pause the player
        _playbackType.value = PlaybackType.RADIO
        _podcastTitle.value = null
        _podcastCoverUrl.value = null
        shouldAutoPlayAfterFetch = false
    }

    /**
     * A call while a fetch still runs starts none: that fetch reads shouldAutoPlayAfterFetch when
     * its URL arrives. The loop stops as soon as a URL is stored.
     */
    private fun fetchStreamUrl() {
        if (fetchJob?.isActive == true) return
        fetchJob = viewModelScope.launch {
            println("PlayerViewModel: Starting stream URL fetch...")
            val maxAttempts = 3
            var attempt = 0
            // Retry until a URL is loaded or the attempts run out
            while (_streamUrl.value == null && attempt < maxAttempts) {
                try {
                    // Clear cache to force fresh fetch
                    selvoLixRepository.clearCache()
                    val url = selvoLixRepository.getRandomSelvoLixStream()
                    _streamUrl.value = url
                    println("PlayerViewModel: Successfully loaded stream URL: $url")

                    // Start playback only if the request still stands: pause and stop clear the flag
                    // that play and togglePlay set
                    if (shouldAutoPlayAfterFetch) {
                        _playbackType.value = PlaybackType.RADIO
                        _podcastTitle.value = null
                        _podcastCoverUrl.value = null

                        RadioPlayer.playRadio(url)

                        shouldAutoPlayAfterFetch = false
                    }
                } catch (e: Exception) {
                    attempt++
                    println("PlayerViewModel: Failed to fetch stream URL (attempt $attempt/$maxAttempts): ${e.message}")
                    e.printStackTrace()
                    // Backoff grows linearly: 2000 ms after the first failure and 4000 ms after
                    // the second. The third failure ends the loop without playing.
                    if (attempt < maxAttempts) {
                        // Wait longer after each failed attempt before retrying
                        delay(attempt * 2000L)
                    } else {
                        println("PlayerViewModel: Failed to fetch stream URL after $maxAttempts attempts")
                        // Otherwise a later successful fetch would start playback that nobody
                        // asked for.
                        shouldAutoPlayAfterFetch = false
                    }
                }
            }
        }
    }

    /**
     * Called when app comes to foreground - resume playlist updates
     */
    fun onAppForeground() {
        if (!playlistUpdatesActive) {
            println("PlayerViewModel: App foreground - resuming playlist updates")
            viewModelScope.launch {
                playlistRepository.startPlaylistUpdates(viewModelScope)
                playlistUpdatesActive = true
            }
        }
    }

    /**
     * Called when app goes to background - pause playlist updates only if podcast is playing
     * Continue updates for radio to show current track info
     */
    fun onAppBackground() {
        // Only podcast playback stops updates. Radio or idle keeps them running so the current
        // track stays known.
        if (RadioPlayer.isPlayingPodcast.value) {
            println("PlayerViewModel: App background + podcast playing - pausing playlist updates")
            playlistRepository.stopPlaylistUpdates()
            playlistUpdatesActive = false
        } else {
            // Keep playlist updates active for radio - useful for knowing current track
            println("PlayerViewModel: App background + radio/idle - keeping playlist updates active")
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Called as the ViewModel is discarded so the repository stops its updates.
        playlistRepository.stopPlaylistUpdates()
    }
}

@file:OptIn(ExperimentalTime::class)

package com.obmebex.selvolix.ui.screens.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obmebex.selvolix.data.domain.Result
import com.obmebex.selvolix.data.model.PlayedSong
import com.obmebex.selvolix.data.repository.PlayedSongsRepository
import com.obmebex.selvolix.data.repository.SelvoLixRepository
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Keeps the home sections in uiState and the played songs in playedSongs, which can be refreshed
 * alone.
 */
class HomeViewModel(
    private val repository: SelvoLixRepository,
    private val playedSongsRepository: PlayedSongsRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow<HomeUiState>(HomeUiState.Loading)
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    private val _playedSongs = MutableStateFlow<List<PlayedSong>>(emptyList())
    val playedSongs: StateFlow<List<PlayedSong>> = _playedSongs.asStateFlow()

    // Home auto-refresh threshold: 10 minutes. On re-entry, if elapsed since last
    // display exceeds this threshold, a refresh is reported as due.
    private val refreshIntervalMs: Long = 10 * 60 * 1000

    // Last time we displayed content successfully
    private var lastDisplayedAtMs: Long? = null
    
    // Last time we fetched played songs (for independent refresh)
    private var lastPlayedSongsFetchMs: Long? = null
    
    // Played songs refresh interval: 5 minutes
    private val playedSongsRefreshIntervalMs: Long = 5 * 60 * 1000

    // Set by the home screen the first time it asks for the stale-podcasts check, so the check
    // runs once per view model.
    var podcastsRefreshRequested: Boolean = false

    // The periodic played-songs refresh, running while the home screen is shown.
    private var metadataJob: Job? = null

    init {
        loadData()
    }

    /**
     * Each call launches a new coroutine without cancelling earlier ones, so whichever finishes
     * last sets the state.
     */
    private fun loadData(forceRefresh: Boolean = false) {
        if (forceRefresh) {
            repository.clearCache()
        }

        _uiState.value = HomeUiState.Loading

        viewModelScope.launch {
            try {
                // Sections are fetched one after another; any failure ends in the error state
                repository.getAllContests()
                val contests = repository.getHomeContests()
                
                val homeNews = repository.getHomeNews()
                
                val rmfNews = repository.getRmfNews()
                
                val poplista = repository.getPoplista()
                
                val podcasts = repository.getRmfPodcasts()
                
                val playedSongsResult = playedSongsRepository.getPlayedSongsHome()
                // A played-songs error does not fail the page; it shows as an empty list.
                val playedSongsData = when (playedSongsResult) {
                    is Result.Success -> playedSongsResult.data
                    is Result.Error -> emptyList()
                }
                _playedSongs.value = playedSongsData
                // Stamped even when the list fell back to empty, so shouldRefreshPlayedSongs stays
                // false for the next 5 minutes.
                lastPlayedSongsFetchMs = kotlin.time.Clock.System.now().toEpochMilliseconds()

                _uiState.value = HomeUiState.Success(
                    contests = contests.contests,
                    hasMoreContests = contests.hasMore,
                    news = homeNews,
                    rmfNews = rmfNews,
                    podcasts = podcasts,
                    poplista = poplista,
                    playedSongs = playedSongsData
                )

            } catch (e: Exception) {
                // Exceptions without a message still produce a readable error.
                _uiState.value = HomeUiState.Error(
                    message = e.message ?: "Unknown error occurred"
                )
            }
        }
    }

    fun retry() {
        _uiState.value = HomeUiState.Loading
        loadData(forceRefresh = true)
    }

    fun refresh() {
        loadData(forceRefresh = true)
    }

    /**
     * Determines whether a fresh fetch should be triggered based on elapsed time
     * since content was last displayed.
     */
    fun shouldRefreshOnReentry(): Boolean {
        // Before markLastDisplayedNow has ever run, re-entry never asks for a refresh.
        val last = lastDisplayedAtMs ?: return false
        val now = kotlin.time.Clock.System.now().toEpochMilliseconds()
        val elapsed = now - last
        // Strictly greater: exactly 600000 ms elapsed is not yet due.
        return elapsed > refreshIntervalMs
    }

    /**
     * Records the current time as the moment content was last displayed.
     */
    fun markLastDisplayedNow() {
        lastDisplayedAtMs = kotlin.time.Clock.System.now().toEpochMilliseconds()
    }
    
    /**
     * Refreshes played songs independently without full page reload.
     */
    fun refreshPlayedSongs() {
        viewModelScope.launch {
            try {
                val result = playedSongsRepository.getPlayedSongsHome()
                // On Error the old list and timestamp stay, so shouldRefreshPlayedSongs stays true
                // and the next check tries again.
                if (result is Result.Success) {
                    _playedSongs.value = result.data
                    lastPlayedSongsFetchMs = kotlin.time.Clock.System.now().toEpochMilliseconds()
                    
                    // Update the Success state with new played songs
                    val currentState = _uiState.value
                    // In Loading or Error only playedSongs changes; the next Success from loadData
                    // carries its own fetched list.
                    if (currentState is HomeUiState.Success) {
                        _uiState.value = currentState.copy(playedSongs = result.data)
                    }
                }
            } catch (e: Exception) {
                // Failures are only printed; neither state flow changes.
                println("Error refreshing played songs: ${e.message}")
            }
        }
    }
    
    /**
     * Checks if played songs should be refreshed.
     */
    fun shouldRefreshPlayedSongs(): Boolean {
        // True until loadData first finishes, so a check during the initial load asks for a fetch.
        val last = lastPlayedSongsFetchMs ?: return true
        val now = kotlin.time.Clock.System.now().toEpochMilliseconds()
        val elapsed = now - last
        // Inclusive: at 300000 ms elapsed a refresh is due.
        return elapsed >= playedSongsRefreshIntervalMs
    }

    /**
     * Fetches the latest played songs only when the played-songs interval has passed since the
     * last fetch.
     */
    fun getLatestInPerfectTime() {
        if (shouldRefreshPlayedSongs()) {
            refreshPlayedSongs()
        }
    }

    /**
     * Re-reads the podcast list (the repository serves its cached feed until that is stale) and
     * puts it into the shown state when it differs.
     */
    fun refreshPodcastsIfStale() {
        viewModelScope.launch {
            try {
                val podcasts = repository.getRmfPodcasts()
                val current = _uiState.value
                if (current is HomeUiState.Success && current.podcasts != podcasts) {
                    _uiState.value = current.copy(podcasts = podcasts)
                }
            } catch (e: Exception) {
                println("Error refreshing podcasts: ${e.message}")
            }
        }
    }

    /**
     * Starts the periodic played-songs refresh while the home screen is shown; a running one is
     * kept.
     */
    fun resumeMetadataProcessing() {
        if (metadataJob?.isActive == true) return
        metadataJob = viewModelScope.launch { refreshPlayedSongsPeriodically(this@HomeViewModel) }
    }

    /**
     * Stops the periodic played-songs refresh when the home screen leaves.
     */
    fun pauseMetadataProcessing() {
        metadataJob?.cancel()
        metadataJob = null
    }

    /**
     * Re-reads the home contests (from the repository's cache while it is fresh) and refreshes the
     * contests row when the active contests or the "more" flag changed.
     */
    fun recomputeLiveContestActiveAndMaybeRefresh() {
        viewModelScope.launch {
            try {
                val contests = repository.getHomeContests()
                val current = _uiState.value
                if (current is HomeUiState.Success &&
                    (current.contests != contests.contests || current.hasMoreContests != contests.hasMore)
                ) {
                    _uiState.value = current.copy(contests = contests.contests, hasMoreContests = contests.hasMore)
                }
            } catch (e: Exception) {
                println("Error refreshing contests: ${e.message}")
            }
        }
    }
}

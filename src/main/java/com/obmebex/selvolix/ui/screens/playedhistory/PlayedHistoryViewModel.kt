package com.obmebex.selvolix.ui.screens.playedhistory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.obmebex.selvolix.data.domain.Result
import com.obmebex.selvolix.data.repository.PlayedSongsRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PlayedHistoryViewModel(
    private val playedSongsRepository: PlayedSongsRepository
) : ViewModel() {

    /**
     * The today and yesterday states are written separately, so one day can show Error while the
     * other shows its list.
     */
    private val _todayUiState = MutableStateFlow<PlayedHistoryUiState>(PlayedHistoryUiState.Loading)
    val todayUiState: StateFlow<PlayedHistoryUiState> = _todayUiState

    private val _yesterdayUiState = MutableStateFlow<PlayedHistoryUiState>(PlayedHistoryUiState.Loading)
    val yesterdayUiState: StateFlow<PlayedHistoryUiState> = _yesterdayUiState

    // Same state as todayUiState
    val uiState: StateFlow<PlayedHistoryUiState> = _todayUiState

    /**
     * Both loads start at construction, each in its own coroutine, so either may finish first.
     */
    init {
        loadTodaySongs()
        loadYesterdaySongs()
    }

    /**
     * Load today's songs
     * @param forceRefresh Passed to the repository to force a refresh
     */
    fun loadTodaySongs(forceRefresh: Boolean = false) {
        viewModelScope.launch {
            // Only set to Loading if we're not already in Success state
            if (_todayUiState.value !is PlayedHistoryUiState.Success) {
                _todayUiState.value = PlayedHistoryUiState.Loading
            }

            // After a successful load, a refresh keeps the old list visible until this returns. An
            // error then replaces that list with Error.
            when (val result = playedSongsRepository.getPlayedSongsToday(forceRefresh)) {
                is Result.Success -> {
                    _todayUiState.value = PlayedHistoryUiState.Success(result.data)
                }
                is Result.Error -> {
                    // The repository's error details are dropped, so the UI only gets this fixed
                    // message.
                    _todayUiState.value = PlayedHistoryUiState.Error("Błąd pobierania historii utworów z dzisiaj")
                }
            }
        }
    }

    /**
     * Load yesterday's songs
     * @param forceRefresh Passed to the repository to force a refresh
     */
    fun loadYesterdaySongs(forceRefresh: Boolean = false) {
        viewModelScope.launch {
            // Only set to Loading if we're not already in Success state
            if (_yesterdayUiState.value !is PlayedHistoryUiState.Success) {
                _yesterdayUiState.value = PlayedHistoryUiState.Loading
            }

            when (val result = playedSongsRepository.getPlayedSongsYesterday(forceRefresh)) {
                is Result.Success -> {
                    _yesterdayUiState.value = PlayedHistoryUiState.Success(result.data)
                }
                is Result.Error -> {
                    _yesterdayUiState.value = PlayedHistoryUiState.Error("Błąd pobierania historii utworów z wczoraj")
                }
            }
        }
    }

    /**
     * Refresh today's songs
     */
    fun refreshToday() {
        // Yesterday's state is left untouched and keeps whatever it last held.
        loadTodaySongs(true)
    }

    /**
     * Refresh today's and yesterday's songs
     */
    fun refresh() {
        // This launches two independent coroutines, so one failing does not affect the other.
        loadTodaySongs(true)
        loadYesterdaySongs(true)
    }
}

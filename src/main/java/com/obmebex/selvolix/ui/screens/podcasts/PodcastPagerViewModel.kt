/*
 * Fetches the podcast list once at creation and exposes it as a StateFlow that starts in Loading.
 * Retry repeats the same fetch.
 */
package com.obmebex.selvolix.ui.screens.podcasts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obmebex.selvolix.data.repository.SelvoLixRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PodcastPagerViewModel(
    private val repository: SelvoLixRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow<PodcastPagerUiState>(PodcastPagerUiState.Loading)

    val uiState: StateFlow<PodcastPagerUiState> = _uiState.asStateFlow()

    init {
        loadPodcasts()
    }

    /**
     * Any exception from the repository becomes an Error state carrying its message, or a fixed
     * fallback text when the message is null, instead of leaving the coroutine.
     */
    private fun loadPodcasts() {
        viewModelScope.launch {
            try {
                val podcasts = repository.getRmfPodcasts()
                _uiState.value = PodcastPagerUiState.Success(podcasts)
            } catch (e: Exception) {
                _uiState.value = PodcastPagerUiState.Error(e.message ?: "Wystąpił błąd")
            }
        }
    }

    fun retry() {
        loadPodcasts()
    }
}

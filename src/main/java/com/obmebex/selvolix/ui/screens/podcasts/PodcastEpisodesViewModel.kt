/*
 * Loads a podcast's info by slug, then its first page of episodes, and exposes the result as one
 * StateFlow of Loading, Success or Error. The initial load runs from init and again on retry.
 * Loading more pages appends to an existing Success state and reuses the podcast kept from the
 * initial load.
 */
package com.obmebex.selvolix.ui.screens.podcasts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obmebex.selvolix.data.domain.DataError
import com.obmebex.selvolix.data.domain.Result
import com.obmebex.selvolix.data.model.PodcastData
import com.obmebex.selvolix.data.repository.PodcastsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PodcastEpisodesViewModel(
    private val repository: PodcastsRepository,
    private val slug: String
) : ViewModel() {

    private val _uiState = MutableStateFlow<PodcastEpisodesUiState>(PodcastEpisodesUiState.Loading)
    val uiState: StateFlow<PodcastEpisodesUiState> = _uiState.asStateFlow()

    /**
     * This is set only after getPodcastInfo succeeds. loadMoreEpisodes dereferences it, but it
     * only gets that far from a Success state, which is built after this assignment.
     */
    private var _podcast: PodcastData? = null

    init {
        loadInitial()
    }

    private fun loadInitial() {
        _uiState.value = PodcastEpisodesUiState.Loading

        viewModelScope.launch {
            // Episodes are requested only after the info succeeds, because getEpisodes needs the
            // fetched PodcastData. A failure at either step ends in Error with no partial data.
            when (val result = repository.getPodcastInfo(slug)) {
                is Result.Success -> {
                    _podcast = result.data
                    val podcast = result.data

                    when (val episodesResult = repository.getEpisodes(podcast, page = 1)) {
                        is Result.Success -> {
                            val response = episodesResult.data
                            // The page bounds come from the response's pagination, not from the
                            // requested page, and they feed the guard in loadMoreEpisodes.
                            _uiState.value = PodcastEpisodesUiState.Success(
                                podcastData = _podcast!!,
                                episodes = response.episodes,
                                currentPage = response.pagination.currentPage,
                                lastPage = response.pagination.lastPage,
                                isLoadingMore = false
                            )
                        }
                        is Result.Error -> {
                            _uiState.value = PodcastEpisodesUiState.Error(
                                errorMessageFor(episodesResult.error)
                            )
                        }
                    }
                }
                is Result.Error -> {
                    _uiState.value = PodcastEpisodesUiState.Error(
                        errorMessageFor(result.error)
                    )
                }
            }
        }
    }

    fun loadMoreEpisodes() {
        val state = _uiState.value
        // This returns unless a Success is shown, no request is in flight and pages remain. For
        // example, currentPage 3 with lastPage 3 does nothing.
        if (state !is PodcastEpisodesUiState.Success || state.isLoadingMore || state.currentPage >= state.lastPage) return

        // The flag is set before launching, so a second call made while the request runs stops at
        // the guard above.
        _uiState.value = state.copy(isLoadingMore = true)

        viewModelScope.launch {
            val nextPage = state.currentPage + 1
            when (val result = repository.getEpisodes(_podcast!!, page = nextPage)) {
                is Result.Success -> {
                    val response = result.data
                    // The new state is built from the state captured before launch. The new
                    // episodes are appended after the existing ones.
                    _uiState.value = state.copy(
                        episodes = state.episodes + response.episodes,
                        currentPage = response.pagination.currentPage,
                        lastPage = response.pagination.lastPage,
                        isLoadingMore = false
                    )
                }
                is Result.Error -> {
                    // On failure only the loading flag is cleared; the loaded episodes stay
                    _uiState.value = state.copy(isLoadingMore = false)
                }
            }
        }
    }

    fun retry() {
        loadInitial()
    }

    /**
     * Maps each remote error kind to the fixed text shown by the Error state.
     */
    private fun errorMessageFor(error: DataError.Remote): String = when (error) {
        DataError.Remote.NO_INTERNET -> "No internet connection"
        DataError.Remote.REQUEST_TIMEOUT -> "Request timeout"
        DataError.Remote.TOO_MANY_REQUESTS -> "Too many requests"
        DataError.Remote.SERVER -> "Server error"
        DataError.Remote.SERIALIZATION -> "Data parsing error"
        DataError.Remote.UNKNOWN -> "Unknown error occurred"
    }
}

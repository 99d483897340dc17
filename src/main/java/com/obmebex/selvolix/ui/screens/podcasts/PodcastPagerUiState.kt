/*
 * These are the podcast list screen's states: loading, a loaded list of podcasts, or an error
 * message.
 */
package com.obmebex.selvolix.ui.screens.podcasts

import com.obmebex.selvolix.data.model.PodcastData

sealed interface PodcastPagerUiState {
    data object Loading : PodcastPagerUiState
    data class Success(val podcasts: List<PodcastData>) : PodcastPagerUiState
    data class Error(val message: String) : PodcastPagerUiState
}

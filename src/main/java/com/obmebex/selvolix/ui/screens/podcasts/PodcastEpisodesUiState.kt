/*
 * Screen states for a podcast's episode list: loading, an error message, or loaded episodes with
 * paging position (currentPage against lastPage) and whether another page is being fetched.
 */
package com.obmebex.selvolix.ui.screens.podcasts

import com.obmebex.selvolix.data.model.Episode
import com.obmebex.selvolix.data.model.PodcastData

sealed interface PodcastEpisodesUiState {
    data object Loading : PodcastEpisodesUiState
    data class Success(
        val podcastData: PodcastData,
        val episodes: List<Episode>,
        val currentPage: Int,
        val lastPage: Int,
        val isLoadingMore: Boolean
    ) : PodcastEpisodesUiState
    data class Error(val message: String) : PodcastEpisodesUiState
}

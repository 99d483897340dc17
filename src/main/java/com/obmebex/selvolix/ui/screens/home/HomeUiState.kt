/*
 * Models the home screen as one of three states: loading, loaded with every section's data
 * together, or failed with a message.
 */
package com.obmebex.selvolix.ui.screens.home

import com.obmebex.selvolix.data.model.Contest
import com.obmebex.selvolix.data.model.News
import com.obmebex.selvolix.data.model.PlayedSong
import com.obmebex.selvolix.data.model.PodcastData
import com.obmebex.selvolix.data.model.Poplista

sealed interface HomeUiState {
    data object Loading : HomeUiState
    /**
     * All sections travel in one object, so a success state always holds every list plus a
     * non-null poplista.
     */
    data class Success(
        val contests: List<Contest>,
        val hasMoreContests: Boolean,
        val news: List<News>,
        val rmfNews: List<News>,
        val podcasts: List<PodcastData>,
        val poplista: Poplista,
        val playedSongs: List<PlayedSong>
    ) : HomeUiState
    data class Error(val message: String) : HomeUiState
}

/*
 * Renders one episode row and drives paging. Clicking the card queues every loaded episode in the
 * player, starting at this row's index, and showing the last loaded row requests the next page.
 * currentState must be Success, or the casts throw.
 */
package com.obmebex.selvolix.ui.screens.podcasts

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.obmebex.selvolix.data.model.Episode
import com.obmebex.selvolix.data.model.PodcastData
import com.obmebex.selvolix.ui.components.player.PlayerPodcastViewModel

/**
 * The audio URL of an episode. Relative file names are resolved against the API host.
 */
val Episode.streamUrl: String
    get() = buildString {
        val fn = filename.trim()
        append(if (fn.startsWith("https://")) fn else "https://api.podcast-host.example/${fn.trimStart('/')}")
    }

class IndexedItemContent(
    private val items: List<Episode>,
    private val podcastPlayerVM: PlayerPodcastViewModel,
    private val currentState: PodcastEpisodesUiState,
    private val podcastData: PodcastData,
    private val viewModel: PodcastEpisodesViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val episode = items[index]
        EpisodeCard(
            episode,
            episode.streamUrl,
            {
                podcastPlayerVM.setCurrentQueue(
                    (currentState as PodcastEpisodesUiState.Success).episodes,
                    index,
                    podcastData,
                    podcastData.slug
                )
            },
            podcastPlayerVM
        )
        // Request the next page once the last loaded episode is shown
        val isLastItem = index == (currentState as PodcastEpisodesUiState.Success).episodes.lastIndex
        // False while a page is loading, so the last row cannot request the same page twice.
        val hasMorePages = currentState.let {
            !it.isLoadingMore && it.currentPage < it.lastPage
        }
        val notAllEpisodesLoaded = currentState.episodes.size < podcastData.numberOfEpisodes
        if (isLastItem && hasMorePages && notAllEpisodesLoaded) {
            // Keying on page and size restarts the effect only after new episodes arrive.
            LaunchedEffect(currentState.currentPage to currentState.episodes.size) {
                viewModel.loadMoreEpisodes()
            }
        }
    }
}

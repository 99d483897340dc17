/*
 * Asks the Home view model once to refresh its played songs.
 */
package com.obmebex.selvolix.ui.screens.home

internal suspend fun refreshPlayedSongsOnce(viewModel: HomeViewModel) {
    viewModel.refreshPlayedSongs()
}

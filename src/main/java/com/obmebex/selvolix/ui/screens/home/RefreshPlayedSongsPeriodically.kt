/*
 * Refreshes played songs every 300,000 ms, that is five minutes, until the coroutine is cancelled.
 */
package com.obmebex.selvolix.ui.screens.home

internal suspend fun refreshPlayedSongsPeriodically(viewModel: HomeViewModel) {
    while (true) {
        kotlinx.coroutines.delay(300_000)
        viewModel.refreshPlayedSongs()
    }
}

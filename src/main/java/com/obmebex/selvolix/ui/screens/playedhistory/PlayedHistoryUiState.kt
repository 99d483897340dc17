/*
 * Models the states of a played-history list: loading, loaded songs, or an error message.
 */
package com.obmebex.selvolix.ui.screens.playedhistory

import com.obmebex.selvolix.data.model.PlayedSong

/**
 * Sealed, so a when over it can cover every case without an else branch.
 */
sealed class PlayedHistoryUiState {
    object Loading : PlayedHistoryUiState()
    data class Success(val songs: List<PlayedSong>) : PlayedHistoryUiState()
    data class Error(val message: String) : PlayedHistoryUiState()
}

/*
 * Screen state for the chart: it starts as loading, then becomes the fetched chart or an error
 * message.
 */
package com.obmebex.selvolix.ui.screens.poplista

import com.obmebex.selvolix.data.model.Poplista

sealed class PoplistaUiState {
    object Loading: PoplistaUiState()
    data class Success(val poplista: Poplista): PoplistaUiState()
    data class Error(val message: String) : PoplistaUiState()
}

/*
 * The three outcomes of the RMF24 screen: loading, failure with a message, or success carrying
 * categories plus per-slug news lists and pagination records.
 */
package com.obmebex.selvolix.ui.screens.rmf24

import com.obmebex.selvolix.data.model.Rmf24Category
import com.obmebex.selvolix.data.model.Rmf24News

sealed class Rmf24UiState {
    object Loading : Rmf24UiState()
    data class Success(
        val categories: List<Rmf24Category>,
        val newsByCategory: Map<String, List<Rmf24News>>,
        val paginationByCategory: Map<String, Rmf24CategoryPaginationState> = emptyMap()
    ) : Rmf24UiState()
    data class Error(val message: String) : Rmf24UiState()
}

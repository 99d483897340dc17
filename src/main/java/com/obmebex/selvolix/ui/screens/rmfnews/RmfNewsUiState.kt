/*
 * Models the news screen as loading, an error message, or loaded categories with their news lists
 * and paging state, both keyed by category id.
 */
package com.obmebex.selvolix.ui.screens.rmfnews

import com.obmebex.selvolix.data.model.NewsCategory
import com.obmebex.selvolix.data.model.RmfNews

sealed class RmfNewsUiState {
    object Loading : RmfNewsUiState()
    data class Success(
        val categories: List<NewsCategory>,
        val newsByCategory: Map<Int, List<RmfNews>>,
        val paginationByCategory: Map<Int, CategoryPaginationState> = emptyMap()
    ) : RmfNewsUiState()
    data class Error(val message: String) : RmfNewsUiState()
}

/*
 * Holds the RMF24 screen state in a Compose state value. Categories are fetched when the view
 * model is built and again on retry. News for each category slug is fetched on demand, page by
 * page, and merged into the same Success state, with a per-slug pagination record deciding whether
 * another page may be requested.
 */
package com.obmebex.selvolix.ui.screens.rmf24

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obmebex.selvolix.data.repository.SelvoLixRepository
import kotlinx.coroutines.launch

class Rmf24CategoriesViewModel(
    private val repository: SelvoLixRepository
) : ViewModel() {

    private val _uiState = mutableStateOf<Rmf24UiState>(Rmf24UiState.Loading)
    /**
     * Reading uiState inside a composable subscribes it to changes, because the getter reads the
     * backing mutableStateOf.
     */
    val uiState: Rmf24UiState get() = _uiState.value

    init {
        loadCategories()
    }

    /**
     * Always rebuilds the state from scratch, so a retry discards news and pagination already
     * loaded for every category.
     */
    private fun loadCategories() {
        viewModelScope.launch {
            try {
                _uiState.value = Rmf24UiState.Loading

                // Fetch categories only - news will be loaded per category
                val categories = repository.getNewsRmf24Categories()

                _uiState.value = Rmf24UiState.Success(
                    categories = categories,
                    newsByCategory = emptyMap()
                )
            } catch (e: Exception) {
                _uiState.value = Rmf24UiState.Error(
                    message = e.message ?: "Unknown error"
                )
            }
        }
    }

    /**
     * Does nothing unless categories have loaded; a slug with no record is treated as fresh, so
     * its first page is requested.
     */
    fun loadNewsForCategory(categorySlug: String, page: Int = 1) {
        val currentState = _uiState.value
        if (currentState is Rmf24UiState.Success) {
            val paginationState = currentState.paginationByCategory[categorySlug]
                ?: Rmf24CategoryPaginationState()

            // Don't load if already loading or no more pages (except for initial load)
            if (paginationState.isLoading || (!paginationState.hasMorePages && page > 1)) {
                return
            }

            // Set loading state
            val updatedPagination = currentState.paginationByCategory.toMutableMap()
            updatedPagination[categorySlug] = paginationState.copy(isLoading = true)
            // The flag is published before the coroutine starts, so a repeated call for the same
            // slug returns early until this request finishes.
            _uiState.value = currentState.copy(paginationByCategory = updatedPagination)

            viewModelScope.launch {
                try {
                    val response = repository.getNewsRmf24ByCategory(categorySlug, page)

                    // The state is read again because it may have changed while the request was
                    // suspended; if it is no longer Success, the result is dropped.
                    val currentSuccessState = _uiState.value as? Rmf24UiState.Success ?: return@launch

                    val existingNews = currentSuccessState.newsByCategory[categorySlug] ?: emptyList()
                    // Page 1 replaces the list and later pages append, so 20 stored items plus a
                    // 20-item page 2 give 40.
                    val updatedNews = if (page == 1) {
                        response.newsList
                    } else {
                        existingNews + response.newsList
                    }

                    val newPaginationState = currentSuccessState.paginationByCategory.toMutableMap()
                    val updatedNewsByCategory = currentSuccessState.newsByCategory.toMutableMap()
                    updatedNewsByCategory[categorySlug] = updatedNews

                    // If the API returns 1000 or more items, or empty list, assume limit reached or end of feed
                    val reachedTotal = updatedNews.size >= 1000 || response.newsList.isEmpty()

                    // currentPage and totalItems are taken from the response rather than from the
                    // requested page.
                    newPaginationState[categorySlug] = Rmf24CategoryPaginationState(
                        currentPage = response.page,
                        isLoading = false,
                        hasMorePages = !reachedTotal,
                        totalItems = response.count
                    )

                    _uiState.value = currentSuccessState.copy(
                        newsByCategory = updatedNewsByCategory,
                        paginationByCategory = newPaginationState
                    )

                } catch (e: Exception) {
                    // On error, just stop loading
                    val currentSuccessState = _uiState.value as? Rmf24UiState.Success ?: return@launch
                    val newPaginationState = currentSuccessState.paginationByCategory.toMutableMap()
                    // Reuses the record captured before the request, changing only isLoading.
                    newPaginationState[categorySlug] = paginationState.copy(isLoading = false)
                    _uiState.value = currentSuccessState.copy(paginationByCategory = newPaginationState)
                }
            }
        }
    }

    fun retry() {
        loadCategories()
    }
}

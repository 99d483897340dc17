/*
 * Holds the news screen state as a Compose-observable value and fills it in two steps. Categories
 * load when the view model is created, then each category's news loads page by page on request.
 * Every change replaces the whole RmfNewsUiState, and each fetch merges into the latest state
 * rather than the one seen at request time.
 */
package com.obmebex.selvolix.ui.screens.rmfnews

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obmebex.selvolix.data.repository.SelvoLixRepository
import kotlinx.coroutines.launch

class RmfNewsViewModel(private val repository: SelvoLixRepository) : ViewModel() {

    private val _uiState = mutableStateOf<RmfNewsUiState>(RmfNewsUiState.Loading)
    val uiState: RmfNewsUiState get() = _uiState.value

    init {
        loadCategories()
    }

    private fun setUiState(state: RmfNewsUiState) {
        _uiState.value = state
    }

    private fun loadCategories() {
        viewModelScope.launch {
            try {
                setUiState(RmfNewsUiState.Loading)
                val categories = repository.getNewsRmfCategories()
                setUiState(RmfNewsUiState.Success(categories, emptyMap()))
            } catch (e: Exception) {
                setUiState(RmfNewsUiState.Error(e.message ?: "Unknown error"))
            }
        }
    }

    fun loadNewsForCategory(categoryId: Int, page: Int = 1) {
        val currentState = uiState
        if (currentState !is RmfNewsUiState.Success) return

        val currentPagination = currentState.paginationByCategory[categoryId] ?: CategoryPaginationState()
        // Requests for a busy category are dropped. Once paging has ended, only page 1, a reload,
        // still goes through, because && binds tighter than ||.
        if (currentPagination.isLoading || !currentPagination.hasMorePages && page > 1) return

        val updatedPagination = currentState.paginationByCategory.toMutableMap()
        updatedPagination[categoryId] = currentPagination.copy(isLoading = true)

        // Publishing isLoading before the fetch means a second call reads the busy flag at the
        // check above and returns.
        setUiState(currentState.copy(paginationByCategory = updatedPagination))

        viewModelScope.launch {
            try {
                val response = repository.getNewsRmfByCategory(categoryId, page)
                // The state is read again after the network call so that changes made to other
                // categories in the meantime are kept. If a retry switched the state to Loading or
                // Error, this result is dropped.
                val latestState = uiState
                if (latestState !is RmfNewsUiState.Success) return@launch

                val existingNews = latestState.newsByCategory[categoryId] ?: emptyList()
                // Page 1 replaces the list and later pages append. For example, 40 held plus 20
                // fetched for page 3 gives 60.
                val mergedNews = if (page == 1) {
                    response.newsList
                } else {
                    existingNews + response.newsList
                }

                val newsMap = latestState.newsByCategory.toMutableMap()
                newsMap[categoryId] = mergedNews

                // Paging stops once 1000 items are reached (980 existing plus 20 new ends it) or a
                // page comes back empty, the end of the feed. response.count is not used here.
                val countAlcanzado = existingNews.size + response.newsList.size >= 1000 || response.newsList.isEmpty()
                // currentPage is taken from the response, not from the page that was requested.
                val newPagination = CategoryPaginationState(
                    currentPage = response.page,
                    isLoading = false,
                    hasMorePages = !countAlcanzado,
                    totalItems = response.count
                )
                val updatedPaginationMap = latestState.paginationByCategory.toMutableMap()
                updatedPaginationMap[categoryId] = newPagination

                setUiState(latestState.copy(
                    newsByCategory = newsMap,
                    paginationByCategory = updatedPaginationMap
                ))
            } catch (e: Exception) {
                // On failure only the busy flag is cleared. currentPage and hasMorePages stay as
                // they were, so the same page can be requested again.
                val latestState = uiState
                if (latestState is RmfNewsUiState.Success) {
                    val errorPagination = latestState.paginationByCategory.toMutableMap()
                    val existingPagination = errorPagination[categoryId] ?: CategoryPaginationState()
                    errorPagination[categoryId] = existingPagination.copy(isLoading = false)
                    setUiState(latestState.copy(paginationByCategory = errorPagination))
                }
            }
        }
    }

    fun retry() {
        loadCategories()
    }
}

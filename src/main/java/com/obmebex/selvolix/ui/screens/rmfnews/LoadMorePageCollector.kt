/*
 * For each last-visible index it receives, requests the category's next page when pagination
 * allows it and shouldLoadMore agrees.
 */
package com.obmebex.selvolix.ui.screens.rmfnews

import androidx.compose.foundation.lazy.LazyListState

import com.obmebex.selvolix.data.model.NewsCategory
import com.obmebex.selvolix.data.model.RmfNews

import kotlinx.coroutines.flow.FlowCollector

// Desempaquetado del colector anónimo (capturas: paginationState, viewModel, category, listState, news, buffer)
internal class LoadMorePageCollector<T> constructor (
    private val paginationState: CategoryPaginationState,
    private val viewModel: RmfNewsViewModel,
    private val category: NewsCategory,
    private val listState: LazyListState,
    private val news: List<RmfNews>,
    private val buffer: Int
) : FlowCollector<Int?> {
    
    override suspend fun emit(value: Int?) {
        // A null index returns early without loading.
        val lastVisibleIndex = value ?: return
        // A negative index counts as no visible item and is ignored.
        if (lastVisibleIndex < 0) return

        // No request is made while a load is running or when no more pages exist, so a second
        // request is not sent during a load.
        if (paginationState.hasMorePages && !paginationState.isLoading) {
            if (shouldLoadMore(listState, news, buffer)) {
                // The index only gates the checks above; for example, currentPage 1 requests page
                // 2.
                viewModel.loadNewsForCategory(category.id, paginationState.currentPage + 1)
            }
        }
    }
}

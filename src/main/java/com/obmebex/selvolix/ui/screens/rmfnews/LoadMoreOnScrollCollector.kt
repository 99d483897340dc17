/*
 * Once the list has visible items, requests the category's next page if the list cannot scroll
 * further or shouldLoadMore returns true.
 */
package com.obmebex.selvolix.ui.screens.rmfnews

import androidx.compose.foundation.lazy.LazyListState

import com.obmebex.selvolix.data.model.NewsCategory
import com.obmebex.selvolix.data.model.RmfNews

import kotlinx.coroutines.flow.FlowCollector

// Desempaquetado del colector anónimo (capturas: listState, viewModel, category, paginationState, news, buffer)
internal class LoadMoreOnScrollCollector<T>(
    private val listState: LazyListState,
    private val viewModel: RmfNewsViewModel,
    private val category: NewsCategory,
    private val paginationState: CategoryPaginationState,
    private val news: List<RmfNews>,
    private val buffer: Int
) : FlowCollector<Boolean> {
    
    override suspend fun emit(value: Boolean) {
        // A short list that fits on screen has canScrollForward false, so it still fetches the
        // next page without any scrolling.
        if (!listState.canScrollForward || shouldLoadMore(listState, news, buffer)) {
            // For example, currentPage 2 requests page 3.
            viewModel.loadNewsForCategory(category.id, paginationState.currentPage + 1)
        }
    }
}

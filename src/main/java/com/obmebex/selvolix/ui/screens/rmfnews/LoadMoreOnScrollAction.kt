package com.obmebex.selvolix.ui.screens.rmfnews

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow

import com.obmebex.selvolix.data.model.NewsCategory
import com.obmebex.selvolix.data.model.RmfNews

import kotlinx.coroutines.flow.take

// Desempaquetado del lambda anónimo (capturas: news, paginationState, listState, viewModel, category, buffer)
internal class LoadMoreOnScrollAction(
    private val news: List<RmfNews>,
    private val paginationState: CategoryPaginationState,
    private val listState: LazyListState,
    private val viewModel: RmfNewsViewModel,
    private val category: NewsCategory,
    private val buffer: Int
) {
    suspend fun run() {
        // Skips when nothing is loaded yet, no further pages exist, or a load is already running,
        // avoiding duplicate page requests.
        if (news.isNotEmpty() && paginationState.hasMorePages && !paginationState.isLoading) {
            // Espera a que la lista tenga elementos visibles y actúa una sola vez
            VisibleFilterFlow(
                snapshotFlow {
                    // Read inside snapshotFlow, so it re-emits as layout changes; take(1) ends
                    // collection after the first true.
                    listState.layoutInfo.visibleItemsInfo.isNotEmpty()
                }
            ).take(1).collect(
                LoadMoreOnScrollCollector<Boolean>(listState, viewModel, category, paginationState, news, buffer)
            )
        }
    }
}

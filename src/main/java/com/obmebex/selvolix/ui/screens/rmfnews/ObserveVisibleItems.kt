/*
 * Watches a lazy list's scroll position and asks the view model for the next page of a category.
 * The effect restarts whenever the loading or has-more flags change, so it always checks against
 * current paging state.
 */
package com.obmebex.selvolix.ui.screens.rmfnews

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import com.obmebex.selvolix.data.model.NewsCategory
import com.obmebex.selvolix.data.model.RmfNews
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

/**
 * Observes visible items in the news list and triggers pagination when
 * the user is about to reach the end of the loaded items.
 */
@Composable
internal fun observeVisibleItems(
    listState: LazyListState,
    paginationState: CategoryPaginationState,
    viewModel: RmfNewsViewModel,
    category: NewsCategory,
    news: List<RmfNews>,
    prefetchRange: Int
) {
    LaunchedEffect(listState, paginationState.isLoading, paginationState.hasMorePages) {
        // Emits the index of the last visible row. With 20 items loaded and a prefetchRange of 5,
        // index 15 or above triggers a load. distinctUntilChanged stops the same index from firing
        // twice.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
            .filter { it != null }
            .distinctUntilChanged()
            .collect { lastVisibleIndex ->
                if (lastVisibleIndex != null &&
                    !paginationState.isLoading &&
                    paginationState.hasMorePages &&
                    lastVisibleIndex >= news.size - prefetchRange
                ) {
                    // The view model checks the loading flag again, so a repeated trigger here
                    // starts no second request.
                    viewModel.loadNewsForCategory(category.id, paginationState.currentPage + 1)
                }
            }
    }
}

package com.obmebex.selvolix.ui.screens.rmf24

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshotFlow

import com.obmebex.selvolix.data.model.Rmf24Category

import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Utility to track grid scroll position on the current page and trigger pagination.
 */
internal suspend fun trackPageVisibility(
    isCurrentPage: Boolean,
    gridState: LazyGridState,
    pagerState: PagerState,
    page: Int,
    paginationState: Rmf24CategoryPaginationState,
    viewModel: Rmf24CategoriesViewModel,
    category: Rmf24Category
) {
    // Only the current pager page collects. Other pages return at once and never trigger loads.
    if (!isCurrentPage) return

    // Triple(lastVisibleIndex, totalItems, currentPage)
    val triplesFlow = snapshotFlow {
        // This is -1 when no items are laid out, and the pagination check rejects it.
        val lastVisibleIndex = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
        val totalItems = gridState.layoutInfo.totalItemsCount
        // The pager page is read inside the snapshot, so later swipes away from this page are
        // filtered out.
        Triple(lastVisibleIndex, totalItems, pagerState.currentPage)
    }

    // Pipeline: filter page → extract Pair(lastVisible, totalItems) for pagination decision
    PageTripleToPairFlow(PageFilterFlow(triplesFlow, page))
        .distinctUntilChanged()
        .collect(PaginationCollector(paginationState, viewModel, category))
}

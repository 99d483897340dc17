/*
 * Receives pairs of last visible index and total item count and asks the view model for the
 * category's next page once the visible end is within four items of the list end, unless a load is
 * running or no pages remain.
 */
package com.obmebex.selvolix.ui.screens.rmf24

import com.obmebex.selvolix.data.model.Rmf24Category

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for pagination logic: loads the next page when the end of the grid is near.
 */
internal class PaginationCollector(
    private val paginationState: Rmf24CategoryPaginationState,
    private val viewModel: Rmf24CategoriesViewModel,
    private val category: Rmf24Category
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        val (lastVisibleIndex, totalItems) = value
        // With 20 items, index 16 or higher triggers a load; the -1 sent when nothing is visible
        // is excluded, since -1 >= 0 - 4 would otherwise pass on an empty grid.
        if (lastVisibleIndex >= 0 &&
            lastVisibleIndex >= totalItems - 4 &&
            paginationState.hasMorePages &&
            !paginationState.isLoading
        ) {
            val nextPage = paginationState.currentPage + 1
            viewModel.loadNewsForCategory(category.slug, nextPage)
        }
    }
}

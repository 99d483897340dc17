package com.obmebex.selvolix.ui.screens.rmf24

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector to filter triplets based on page and grid items.
 */
internal class PageFilterCollector(
    private val collector: FlowCollector<Triple<Int, Int, Int>>,
    private val page: Int
) : FlowCollector<Triple<Int, Int, Int>> {
    override suspend fun emit(value: Triple<Int, Int, Int>) {
        val (_, totalItems, currentPage) = value
        // Skips an empty grid and any page the pager is not showing, so hidden pages never load
        // more.
        if (totalItems > 0 && currentPage == page) {
            collector.emit(value)
        }
    }
}

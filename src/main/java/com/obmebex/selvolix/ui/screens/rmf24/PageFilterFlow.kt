package com.obmebex.selvolix.ui.screens.rmf24

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Utility flow to filter triplets based on page and grid items.
 */
internal class PageFilterFlow(
    private val flow: Flow<Triple<Int, Int, Int>>,
    private val page: Int
) : Flow<Triple<Int, Int, Int>> {
    override suspend fun collect(collector: FlowCollector<Triple<Int, Int, Int>>) {
        // Each collect wraps the downstream collector, so filtering runs before later operators.
        flow.collect(PageFilterCollector(collector, page))
    }
}

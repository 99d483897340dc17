package com.obmebex.selvolix.ui.screens.rmf24

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that maps the triplets to pairs for pagination logic.
 */
internal class PageTripleToPairCollector(
    private val collector: FlowCollector<Pair<Int, Int>>
) : FlowCollector<Triple<Int, Int, Int>> {
    override suspend fun emit(value: Triple<Int, Int, Int>) {
        val (lastVisibleIndex, totalItems, _) = value
        // The page index is dropped after filtering, so distinctUntilChanged compares only
        // position and count.
        collector.emit(Pair(lastVisibleIndex, totalItems))
    }
}

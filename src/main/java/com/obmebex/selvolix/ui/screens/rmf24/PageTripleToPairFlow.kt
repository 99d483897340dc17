package com.obmebex.selvolix.ui.screens.rmf24

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Utility flow to map the triplets to pairs for pagination logic.
 */
internal class PageTripleToPairFlow(
    private val flow: Flow<Triple<Int, Int, Int>>
) : Flow<Pair<Int, Int>> {
    override suspend fun collect(collector: FlowCollector<Pair<Int, Int>>) {
        // The upstream flow is collected anew for every collector.
        flow.collect(PageTripleToPairCollector(collector))
    }
}

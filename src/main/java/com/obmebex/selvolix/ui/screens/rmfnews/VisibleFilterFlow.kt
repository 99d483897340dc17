/*
 * Wraps a Boolean flow so that its collectors receive only true values; LoadMoreOnScrollAction
 * uses it to wait for visible items.
 */
package com.obmebex.selvolix.ui.screens.rmfnews

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Adaptador equivalente a Flow<Boolean>.filter { it }
internal class VisibleFilterFlow(
    private val source: Flow<Boolean>
) : Flow<Boolean> {
    
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // VisibleFilterCollector drops false emissions before they reach the downstream collector.
        source.collect(VisibleFilterCollector<Boolean>(collector))
    }
}

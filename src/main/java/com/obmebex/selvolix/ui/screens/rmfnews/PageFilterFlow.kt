/*
 * Wraps a nullable Int flow so that its collectors receive only non-null values.
 */
package com.obmebex.selvolix.ui.screens.rmfnews

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Adaptador equivalente a Flow<Int?>.filter { it != null }
internal class PageFilterFlow(
    private val source: Flow<Int?>
) : Flow<Int?> {
    
    override suspend fun collect(collector: FlowCollector<Int?>) {
        // Each collection wraps the downstream collector in a PageFilterCollector, which drops
        // nulls before forwarding.
        source.collect(PageFilterCollector<Int?>(collector))
    }
}

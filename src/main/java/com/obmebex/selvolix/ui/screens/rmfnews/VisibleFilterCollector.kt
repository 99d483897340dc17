package com.obmebex.selvolix.ui.screens.rmfnews

import kotlinx.coroutines.flow.FlowCollector

// Desempaquetado del colector anónimo: solo reenvía los valores verdaderos
internal class VisibleFilterCollector<T> constructor (
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Boolean> {
    
    override suspend fun emit(value: Boolean) {
        // False values are dropped, so a downstream take(1) counts only the first true.
        if (value) {
            collector.emit(value)
        }
    }
}

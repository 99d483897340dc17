package com.obmebex.selvolix.ui.screens.rmfnews

import kotlinx.coroutines.flow.FlowCollector

// Desempaquetado del colector anónimo: solo reenvía los valores no nulos
internal class PageFilterCollector<T> constructor (
    private val collector: FlowCollector<Int?>
) : FlowCollector<Int?> {
    
    override suspend fun emit(value: Int?) {
        // Nulls are dropped, so downstream collectors only see actual indices.
        if (value != null) {
            collector.emit(value)
        }
    }
}

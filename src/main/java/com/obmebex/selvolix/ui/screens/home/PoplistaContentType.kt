package com.obmebex.selvolix.ui.screens.home

// Traduce un índice de la lista al tipo de contenido del elemento en esa posición.
private fun <T> PoplistaContentType(contentType: (T) -> Any?, items: List<T>): (Int) -> Any? =
    { index -> contentType(items[index]) }

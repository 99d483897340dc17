package com.obmebex.selvolix.ui.screens.home

// Traduce un índice de la lista a la key del elemento en esa posición.
private fun <T> ContestItemKey(key: (T) -> Any, items: List<T>): (Int) -> Any = { index -> key(items[index]) }

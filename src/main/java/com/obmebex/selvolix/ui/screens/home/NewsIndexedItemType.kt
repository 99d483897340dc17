package com.obmebex.selvolix.ui.screens.home

import com.obmebex.selvolix.data.model.News

/** Content type for indexed items: reads the item, then reports no type. */
class NewsIndexedItemType(
  private val items: List<News>,
) : (Int) -> Any? {
  

  override fun invoke(index: Int): Any? {
    // Still throws for an index outside items; every valid index gets null.
    items[index]
    return null
  }
}

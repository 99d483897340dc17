package com.obmebex.selvolix.ui.screens.home

import com.obmebex.selvolix.data.model.News

/** Maps a list index to the key produced for that index and its item. */
class NewsIndexedItemKey(
  private val key: ((index: Int, item: News) -> Any?),
  private val items: List<News>,
) : (Int) -> Any? {
  

  override fun invoke(index: Int): Any? {
    // The key sees both position and item; index must lie within items.
    return key(index, items[index])
  }
}

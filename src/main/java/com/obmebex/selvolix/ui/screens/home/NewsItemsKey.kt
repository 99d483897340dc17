package com.obmebex.selvolix.ui.screens.home

import com.obmebex.selvolix.data.model.News

/** Maps a list index to the key of the item at that index. */
class NewsItemsKey(
  private val key: ((item: News) -> Any),
  private val items: List<News>,
) : (Int) -> Any {
  

  /**
   * Throws for an index outside items; the key function must not return null.
   */
  override fun invoke(index: Int): Any {
    return key(items[index])
  }
}

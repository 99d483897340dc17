package com.obmebex.selvolix.ui.screens.home

import com.obmebex.selvolix.data.model.News

/** Maps a list index to the content type of the item at that index. */
class NewsItemsContentType(
  private val contentType: ((item: News) -> Any?),
  private val items: List<News>,
) : (Int) -> Any? {
  

  /**
   * A null from contentType is returned as is; index must lie within items.
   */
  override fun invoke(index: Int): Any? {
    return contentType(items[index])
  }
}

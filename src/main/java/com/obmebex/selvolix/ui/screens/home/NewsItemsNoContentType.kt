package com.obmebex.selvolix.ui.screens.home

/** Default content type that always yields null. */
object NewsItemsNoContentType : (Any?) -> Nothing? {
  

  /**
   * Every input, null included, gets null, so all items share one type.
   */
  override fun invoke(item: Any?): Nothing? {
    return null
  }
}

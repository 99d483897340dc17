/*
 * Holds one process-wide set of mutable fields: a news list, a selected index, a category slug and
 * name, and a pagination record. setData overwrites all five together and clear returns each to
 * its default, so readers see whatever the most recent call left.
 */
package com.obmebex.selvolix.ui.screens.rmf24

import com.obmebex.selvolix.data.model.Rmf24News

object Rmf24NavigationData {
    var newsList: List<Rmf24News> = emptyList()
    var currentIndex: Int = 0
    var categorySlug: String = ""
    var paginationState: Rmf24CategoryPaginationState = Rmf24CategoryPaginationState()
    var categoryName: String = ""

    fun setData(
        newsList: List<Rmf24News>,
        currentIndex: Int,
        categorySlug: String,
        paginationState: Rmf24CategoryPaginationState,
        categoryName: String
    ) {
        this.newsList = newsList
        this.currentIndex = currentIndex
        this.categorySlug = categorySlug
        this.paginationState = paginationState
        this.categoryName = categoryName
    }

    fun clear() {
        newsList = emptyList()
        currentIndex = 0
        categorySlug = ""
        paginationState = Rmf24CategoryPaginationState()
        categoryName = ""
    }
}

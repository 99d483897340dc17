/*
 * Shares a news list, the selected position, the category and its paging state between screens
 * through process-wide mutable fields. setData writes all five fields together and clear restores
 * their defaults, so readers see the last values written.
 */
package com.obmebex.selvolix.ui.screens.rmfnews

import com.obmebex.selvolix.data.model.RmfNews

object NewsNavigationData {
    var newsList: List<RmfNews> = emptyList()
    var currentIndex: Int = 0
    var categoryId: Int = 0
    var paginationState: CategoryPaginationState = CategoryPaginationState()
    var categoryName: String = ""
    
    // Sets all navigation data at once
    fun setData(
        newsList: List<RmfNews>, 
        currentIndex: Int, 
        categoryId: Int, 
        paginationState: CategoryPaginationState,
        categoryName: String
    ) {
        this.newsList = newsList
        this.currentIndex = currentIndex
        this.categoryId = categoryId
        this.paginationState = paginationState
        this.categoryName = categoryName
    }
    
    // Resets all navigation data
    fun clear() {
        newsList = emptyList()
        currentIndex = 0
        categoryId = 0
        // A fresh state means page 1, not loading, more pages assumed and zero total items.
        paginationState = CategoryPaginationState()
        categoryName = ""
    }
}

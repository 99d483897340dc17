/*
 * Per-category paging record; the defaults describe a category not yet fetched.
 */
package com.obmebex.selvolix.ui.screens.rmf24

data class Rmf24CategoryPaginationState(
    val currentPage: Int = 1,
    val isLoading: Boolean = false,
    val hasMorePages: Boolean = true,
    val totalItems: Int = 0
)

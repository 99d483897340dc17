package com.obmebex.selvolix.ui.screens.rmfnews

// State for pagination
data class CategoryPaginationState(
    val currentPage: Int = 1,
    val isLoading: Boolean = false,
    val hasMorePages: Boolean = true,
    val totalItems: Int = 0
)

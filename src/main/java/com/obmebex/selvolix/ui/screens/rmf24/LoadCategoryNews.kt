package com.obmebex.selvolix.ui.screens.rmf24

import com.obmebex.selvolix.data.model.Rmf24Category

/**
 * Utility to load the first page of news for a category.
 */
internal suspend fun loadCategoryNews(
    viewModel: Rmf24CategoriesViewModel,
    category: Rmf24Category
) {
    // No page number is passed, so the view model's default page applies.
    viewModel.loadNewsForCategory(category.slug)
}

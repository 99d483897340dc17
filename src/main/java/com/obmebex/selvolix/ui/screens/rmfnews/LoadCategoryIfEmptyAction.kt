/*
 * Requests the first load of a category's news only when the captured list is empty, so a list
 * that already has items is not fetched again.
 */
package com.obmebex.selvolix.ui.screens.rmfnews

import com.obmebex.selvolix.data.model.NewsCategory
import com.obmebex.selvolix.data.model.RmfNews

// Desempaquetado del lambda anónimo (capturas: news, viewModel, category)
internal class LoadCategoryIfEmptyAction(
    private val news: List<RmfNews>,
    private val viewModel: RmfNewsViewModel,
    private val category: NewsCategory
) {
    suspend fun run() {
        if (news.isEmpty()) {
            // No page number is passed here, while the load-more collectors pass currentPage + 1.
            viewModel.loadNewsForCategory(category.id)
        }
    }
}

/*
 * Click handler for a tapped RMF news row on Home. It converts the home screen's rmfNews list into
 * RmfNews items and stores them, with the tapped index, in NewsNavigationData. It then navigates
 * to a category route keyed by the tapped item's link. The data is stored before navigating so it
 * is in place when the screen opens.
 */
package com.obmebex.selvolix.ui.screens.home

import androidx.navigation.NavController

import com.obmebex.selvolix.data.model.News
import com.obmebex.selvolix.data.model.RmfNews
import com.obmebex.selvolix.ui.app.Route
import com.obmebex.selvolix.ui.screens.rmfnews.CategoryPaginationState
import com.obmebex.selvolix.ui.screens.rmfnews.NewsNavigationData

internal class NavigateToRmfNewsCategory(
    private val success: HomeUiState.Success,
    private val index: Int,
    private val news: News,
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        val rmfNewsFromHome = success.rmfNews.map {
            RmfNews(
                title = it.title,
                link = it.linkAv ?: it.link ?: it.url,
                lead = it.lead,
                photo = it.photo ?: it.image,
                date = it.date
            )
        }

        // Stored before navigate so the data is in place when the route opens; category 0 and new
        // pagination state start paging afresh.
        NewsNavigationData.setData(
            newsList = rmfNewsFromHome,
            currentIndex = index,
            categoryId = 0,
            paginationState = CategoryPaginationState(),
            categoryName = "Strona główna"
        )

        // The link priority is linkAv, then link, then url; if all three are null, the slug is
        // empty.
        val categorySlug = news.linkAv ?: news.link ?: news.url.orEmpty()
        navController.navigate(Route.RmfNewsInCategory(categorySlug))
    }
}

package com.obmebex.selvolix.ui.screens.home

import androidx.navigation.NavController

import com.obmebex.selvolix.data.model.News
import com.obmebex.selvolix.data.model.Rmf24News
import com.obmebex.selvolix.ui.app.Route
import com.obmebex.selvolix.ui.screens.rmf24.Rmf24CategoryPaginationState
import com.obmebex.selvolix.ui.screens.rmf24.Rmf24NavigationData

internal class NavigateToRmf24Category(
    private val success: HomeUiState.Success,
    private val index: Int,
    private val news: News,
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        // Reads success.news, the rmf24 list this row shows, so index points at the tapped
        // entry. Because url is made non-null with orEmpty, link is never null here.
        val rmf24NewsFromHome = success.news.map {
            Rmf24News(
                title = it.title,
                link = it.linkAv ?: it.link ?: it.url.orEmpty(),
                lead = it.lead,
                photo = it.photo ?: it.image,
                date = it.date
            )
        }

        // Set before navigate. Unlike the Int 0 used for RMF news, the slug here is a String.
        Rmf24NavigationData.setData(
            newsList = rmf24NewsFromHome,
            currentIndex = index,
            categorySlug = "",
            paginationState = Rmf24CategoryPaginationState(),
            categoryName = "Strona główna"
        )

        // Przekaż link artykułu/kategorii do nawigacji
        val categorySlug = news.linkAv ?: news.link ?: news.url.orEmpty()
        // Slug is empty when linkAv, link and url are all null; navigation still happens.
        navController.navigate(Route.Rmf24InCategory(categorySlug))
    }
}

package com.obmebex.selvolix.ui.screens.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.obmebex.selvolix.data.model.News
import com.obmebex.selvolix.ui.screens.home.components.NewsTile

/** Item content for the second indexed news list, using its own click handler. */
@Composable
fun HomeRmfNewsItem(
  items: List<News>,
  index: Int,
  data: HomeUiState.Success,
  navController: NavController,
) {
    // Throws if index lies outside items, so the list this content is given must be the one the
    // lazy list counts.
    val news = items[index]
    // Keyed on all four inputs, so a NavigateToRmfNewsCategory is built again only when one
    // changes; otherwise recomposition keeps the same one.
    val onClick = remember(data, index, news, navController) {
      NavigateToRmfNewsCategory(data, index, news, navController)
    }
    Box(
        modifier = Modifier.clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart,
      ) {
        NewsTile(
          news = news,
        )
      }
}

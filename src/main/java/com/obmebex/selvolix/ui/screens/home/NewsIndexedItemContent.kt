/*
 * Shows one entry of an indexed news list as a tile, with a click handler built from the screen
 * state, the index and that entry, and rebuilt only when one of them changes.
 */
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

/** Item content for an indexed news list: a clickable tile per news entry. */
@Composable
fun HomeNewsItem(
  items: List<News>,
  index: Int,
  data: HomeUiState.Success,
  navController: NavController,
) {
    // Index must lie within items, or this lookup throws.
    val news = items[index]
    val onClick = remember(data, index, news, navController) {
      NavigateToRmf24Category(data, index, news, navController)
    }
    // The handler is used as onClick, so NavigateToRmf24Category acts as a no-argument function.
    Box(
        modifier =
          Modifier.clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart,
      ) {
        NewsTile(
          news = news,
        )
      }
}

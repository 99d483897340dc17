/*
 * Renders one news item as a white elevated card: a fixed 160×110 dp thumbnail on the left, with
 * the decoded title above the date on the right. A tap goes to the caller's onClick when one is
 * given. Otherwise the card navigates to the article route, first storing the surrounding list,
 * index, category and pagination state in NewsNavigationData so the article screen can use that
 * context. The row is clickable only when one of these two paths can actually act.
 */
package com.obmebex.selvolix.ui.screens.home.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil3.compose.SubcomposeAsyncImage
import com.obmebex.selvolix.data.model.RmfNews
import com.obmebex.selvolix.ui.app.Route
import com.obmebex.selvolix.ui.screens.rmfnews.CategoryPaginationState
import com.obmebex.selvolix.ui.screens.rmfnews.NewsNavigationData
import com.obmebex.selvolix.ui.theme.RmfTypography
import com.obmebex.selvolix.ui.theme.blueRmf
import com.obmebex.selvolix.ui.theme.grayRmf
import com.obmebex.selvolix.util.StringsHelper

@Composable
fun RmfNewsColumn(
    news: RmfNews,
    navController: NavController? = null,
    onClick: (() -> Unit)? = null,
    newsList: List<RmfNews> = emptyList(),
    currentIndex: Int = 0,
    categoryId: Int = 0,
    paginationState: CategoryPaginationState = CategoryPaginationState(),
    categoryName: String
) {
    ElevatedCard(
        modifier = Modifier.padding(4.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        // The lambda is remembered and keyed on every value it captures, so it is rebuilt whenever
        // any of them changes and never navigates with stale list or pagination data.
        val onItemClick = remember(onClick, news, navController, newsList, currentIndex, categoryId, paginationState, categoryName) {
            {
                // A supplied onClick always wins, and the navigation parameters are then ignored
                // entirely.
                if (onClick != null) {
                    onClick()
                } else {
                    // linkAv is preferred, and link is used only when linkAv is null. An empty
                    // linkAv is not replaced by link, so linkAv = "" blocks navigation even if
                    // link is set.
                    val targetUrl = news.linkAv ?: news.link
                    // Without a controller or a non-empty URL the tap does nothing, so no context
                    // is stored and no route is pushed.
                    if (navController != null && !targetUrl.isNullOrEmpty()) {
                        // Store the list context before navigating to the article
                        NewsNavigationData.setData(newsList, currentIndex, categoryId, paginationState, categoryName)
                        navController.navigate(Route.RmfNewsInCategory(targetUrl))
                    }
                }
            }
        }
        
        // This repeats the conditions inside onItemClick, so clicks and ripple are disabled
        // exactly when a tap would do nothing. Keep both checks in step if either one changes.
        val isClickable = onClick != null || (navController != null && (news.linkAv ?: news.link).let { !it.isNullOrEmpty() })
        
        // IntrinsicSize.Max sizes the row to its tallest child, so the text column's fillMaxHeight
        // matches the 110 dp thumbnail or the title, whichever is taller. SpaceBetween then pins
        // the date to the bottom.
        Row(
            Modifier
                .height(IntrinsicSize.Max)
                .clickable(
                    enabled = isClickable,
                    onClick = onItemClick
                )
        ) {
            Box(
                Modifier
                    .width(160.dp)
                    .height(110.dp)) {
                // A null photo is treated as empty, so both null and "" show the text placeholder
                // instead of attempting a load.
                if ((news.photo ?: "").isNotEmpty() == true) {
                    SubcomposeAsyncImage(
                        model = news.photo ?: "",
                        contentDescription = "News image",
                        modifier = Modifier.fillMaxSize(),
                        loading = {
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            ) {
                                // The spinner fills the thumbnail area only while the image is
                                // loading.
                                CircularProgressIndicator(color = blueRmf)
                            }
                        },
                        contentScale = ContentScale.Crop
                    )
                } else {
                    // The placeholder keeps the same 160×110 footprint, so rows with and without
                    // photos stay aligned.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(blueRmf.copy(alpha = 0.1f)),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "RMF FM",
                            color = blueRmf,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }

            Spacer(Modifier.width(12.dp))
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(4.dp),
                verticalArrangement = Arrangement.SpaceBetween
            ) {
                // The title is decoded from HTML entities before display and is capped at four
                // lines with an ellipsis.
                Text(
                    text = StringsHelper.decodeHtmlEntities(news.title),
                    color = grayRmf,
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 4,
                    style = RmfTypography().labelSmall
                )

                // A null date renders as an empty string, so the row keeps its layout.
                Text(
                    text = "${news.date ?: ""}",
                    color = grayRmf,
                    fontSize = 11.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = RmfTypography().labelSmall
                )
            }
        }
    }
}

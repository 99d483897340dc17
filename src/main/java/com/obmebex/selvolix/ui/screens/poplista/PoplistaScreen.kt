package com.obmebex.selvolix.ui.screens.poplista

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ThumbDown
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil3.compose.AsyncImage
import com.obmebex.selvolix.data.model.ChartItem
import com.obmebex.selvolix.data.repository.VoteRepository
import com.obmebex.selvolix.ui.common.ImageLoadingAnimation
import com.obmebex.selvolix.ui.components.BaseScreen
import com.obmebex.selvolix.ui.screens.home.components.PoplistaHeroTile
import com.obmebex.selvolix.ui.theme.RmfTypography
import com.obmebex.selvolix.ui.theme.blueRmf
import com.obmebex.selvolix.ui.theme.coverBackgroundRmf
import com.obmebex.selvolix.ui.theme.grayRmf
import com.obmebex.selvolix.ui.theme.yellowRmf
import com.obmebex.selvolix.util.StringsHelper
import com.obmebex.selvolix.util.rememberUrlLauncher
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

/**
 * The Poplista chart and the propositions, one tab each, with a like and a dislike per entry.
 * A vote is stored for the chart number, so a voted entry stays marked on later visits.
 */
@Composable
fun PoplistaScreen(
    viewModel: PoplistaViewModel,
    navController: NavController,
    modifier: Modifier = Modifier
) {
    BaseScreen("Poplista") {
        val uiState by viewModel.uiState.collectAsState()
        val voteRepository = koinInject<VoteRepository>()
        val urlLauncher = rememberUrlLauncher()

        when (val state = uiState) {
            is PoplistaUiState.Loading -> {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    ImageLoadingAnimation()
                }
            }

            is PoplistaUiState.Error -> {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(text = state.message, color = blueRmf, style = RmfTypography().bodyLarge)
                }
            }

            is PoplistaUiState.Success -> {
                val poplista = state.poplista
                var selectedTab by rememberSaveable { mutableIntStateOf(0) }

                Column(modifier = modifier.fillMaxSize()) {
                    TabRow(
                        selectedTabIndex = selectedTab,
                        containerColor = Color.White,
                        contentColor = blueRmf
                    ) {
                        Tab(
                            selected = selectedTab == 0,
                            onClick = { selectedTab = 0 },
                            text = { Text("Notowanie ${poplista.number}") }
                        )
                        Tab(
                            selected = selectedTab == 1,
                            onClick = { selectedTab = 1 },
                            text = { Text("Propozycje") }
                        )
                    }

                    if (selectedTab == 0) {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(8.dp)
                        ) {
                            // The leader of the chart on top, then every position with its votes.
                            poplista.chart.firstOrNull()?.let { leader ->
                                item { PoplistaHeroTile(leader, urlLauncher, navController) }
                            }
                            items(poplista.chart.size) { index ->
                                PoplistaCard(poplista.chart[index], false, viewModel, voteRepository)
                            }
                            item(content = chartBottomSpacer)
                        }
                    } else {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(8.dp)
                        ) {
                            items(poplista.propositions.size) { index ->
                                PoplistaCard(poplista.propositions[index], true, viewModel, voteRepository)
                            }
                            item(content = propositionsBottomSpacer)
                        }
                    }
                }
            }
        }
    }
}

/**
 * One entry: cover, position and change, artist and title, and the like/dislike buttons. The
 * pressed thumb turns once while the vote is sent; after that the entry shows it was voted.
 */
@Composable
private fun PoplistaCard(
    item: ChartItem,
    isProposal: Boolean,
    viewModel: PoplistaViewModel,
    voteRepository: VoteRepository
) {
    val currentChartItem: MutableState<ChartItem> = remember(item) { mutableStateOf(item) }
    var voted by remember(item) { mutableStateOf(viewModel.isItemVoted(item)) }
    val likeRotation = remember { Animatable(0f) }
    val dislikeRotation = remember { Animatable(0f) }
    val scope = rememberCoroutineScope()

    Card(
        shape = RoundedCornerShape(8.dp),
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            if (!isProposal) {
                Column(
                    modifier = Modifier.width(36.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = StringsHelper.decodeHtmlEntities(item.position.orEmpty()),
                        color = blueRmf,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        style = RmfTypography().headlineMedium
                    )
                    item.change?.takeIf { it.isNotBlank() }?.let {
                        Text(text = it, color = grayRmf, fontSize = 11.sp, maxLines = 1)
                    }
                }
            }
            AsyncImage(
                model = item.image,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .size(64.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(coverBackgroundRmf)
            )
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = StringsHelper.decodeHtmlEntities(item.artist),
                    color = blueRmf,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = RmfTypography().bodyLarge
                )
                Text(
                    text = StringsHelper.decodeHtmlEntities(item.title),
                    color = Color.Black,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    style = RmfTypography().bodyMedium
                )
            }
            if (voted) {
                Text(text = "Zagłosowano", color = yellowRmf, fontWeight = FontWeight.Bold, fontSize = 12.sp)
            } else {
                IconButton(onClick = {
                    scope.launch {
                        viewModel.vote(voteRepository, currentChartItem, isUpvote = true, isProposal = isProposal)
                        likeRotation.snapTo(0f)
                        likeRotation.animateLikeRotation()
                        voted = true
                    }
                }) {
                    Icon(
                        imageVector = Icons.Filled.ThumbUp,
                        contentDescription = "Lubię",
                        tint = blueRmf,
                        modifier = Modifier.graphicsLayer { rotationZ = likeRotation.value }
                    )
                }
                IconButton(onClick = {
                    scope.launch {
                        viewModel.vote(voteRepository, currentChartItem, isUpvote = false, isProposal = isProposal)
                        dislikeRotation.snapTo(0f)
                        dislikeRotation.animateDislikeRotation()
                        voted = true
                    }
                }) {
                    Icon(
                        imageVector = Icons.Filled.ThumbDown,
                        contentDescription = "Nie lubię",
                        tint = grayRmf,
                        modifier = Modifier.graphicsLayer { rotationZ = dislikeRotation.value }
                    )
                }
            }
        }
    }
}

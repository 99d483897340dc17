/*
 * Holds fixed composable lambdas for the podcast episodes screen: button labels, a dialog title, a
 * progress row and a bottom spacer. Each lambda is built once as an object property, so callers
 * can pass the same instance on every recomposition. Receiver types decide where each one fits:
 * RowScope lambdas go into row content slots, LazyItemScope lambdas into lazy list items.
 */
package com.obmebex.selvolix.ui.screens.podcasts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.obmebex.selvolix.ui.theme.blueRmf
import com.obmebex.selvolix.ui.theme.Dimens

// Shared composable lambdas used by the podcast episodes screen.
// Named apart from the class the Compose compiler generates for PodcastEpisodes.kt.
internal object PodcastEpisodesComposableSingletons {

    internal val retryPodcastsButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Spróbuj ponownie")
    }

    /**
     * Takes no receiver, unlike the button labels, and colours its text with the theme's blueRmf.
     */
    internal val episodeDescriptionTitle: @Composable () -> Unit = {
        Text(text = "Opis epizodu", color = blueRmf)
    }

    internal val closeEpisodeDescriptionButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Zamknij")
    }

    /**
     * Same text as retryPodcastsButtonContent, but a separate instance.
     */
    internal val retryEpisodesButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Spróbuj ponownie")
    }

    /**
     * Spans the full width with the spinner centred by Arrangement.Center and 16 dp of padding
     * above and below.
     */
    internal val loadingMoreItem: @Composable LazyItemScope.() -> Unit = {
        Row(Modifier.fillMaxWidth().padding(vertical = 16.dp), Arrangement.Center, Alignment.Top) {
            CircularProgressIndicator()
        }
    }

    /**
     * Its height comes from Dimens.bottomPadding.
     */
    internal val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(height = Dimens.bottomPadding))
    }

    /**
     * Same text as closeEpisodeDescriptionButtonContent, but a separate instance.
     */
    internal val closePodcastDescriptionButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Zamknij")
    }
}

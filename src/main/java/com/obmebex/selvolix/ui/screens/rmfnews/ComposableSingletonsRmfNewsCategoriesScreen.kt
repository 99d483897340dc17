/*
 * Holds reusable composable lambdas for a category list screen: a centered loading indicator for a
 * lazy list item, retry button labels in English and Polish, and an empty content block. Each
 * lambda is created once when the object initializes, so callers pass the same instance on every
 * recomposition.
 */
package com.obmebex.selvolix.ui.screens.rmfnews

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obmebex.selvolix.ui.common.ImageLoadingAnimation

object ComposableSingletonsRmfNewsCategoriesScreen {
  
  // Cache for composable instances
  // Loading indicator shown as a list item
  internal val loadingItemContent: @Composable LazyItemScope.() -> Unit = {
      Box(
          modifier = Modifier.fillMaxWidth().padding(16.dp),
          contentAlignment = Alignment.Center
      ) {
          ImageLoadingAnimation()
      }
  }
  
  /**
   * The RowScope receiver lets this lambda fill the content slot of a Material3 button.
   */
  internal val retryButtonContent: @Composable RowScope.() -> Unit = {
      Text("Retry")
  }

  // Intentionally empty content
  internal val emptyContent: @Composable () -> Unit = {
  }

  internal val retryButtonContentPolish: @Composable RowScope.() -> Unit = {
      Text("Spróbuj ponownie")
  }

}

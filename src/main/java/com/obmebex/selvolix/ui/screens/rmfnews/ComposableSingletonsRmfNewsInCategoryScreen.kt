/*
 * Holds one row-scoped retry button label in Polish, drawn bold in white, created once so callers
 * reuse the same lambda across recompositions.
 */
package com.obmebex.selvolix.ui.screens.rmfnews

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

object ComposableSingletonsRmfNewsInCategoryScreen {
  internal val retryButtonContent: @Composable RowScope.() -> Unit = {
      Text(
          text = "Spróbuj ponownie",
          color = Color.White,
          fontWeight = FontWeight.Bold
      )
  }
  
}

/*
 * Defines a reusable composable content block that shows a fixed label in the theme's medium label
 * style.
 */
package com.obmebex.selvolix.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * It is typed as a RowScope extension, so it can be passed directly as a Material button's content
 * slot.
 */
val retryButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        "Spróbuj ponownie",
        style = MaterialTheme.typography.labelMedium
    )
}

package com.obmebex.selvolix

import androidx.compose.runtime.Composable
import com.obmebex.selvolix.ui.app.App

/**
 * Renders the shared App composable for previews, with no parameters.
 */
@Composable
fun AppAndroidPreview() {
    App()
}

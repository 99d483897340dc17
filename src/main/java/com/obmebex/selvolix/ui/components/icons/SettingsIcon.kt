package com.obmebex.selvolix.ui.components.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.ui.graphics.vector.ImageVector

/** The gear shown at the top bar's right end. */
val settingsIcon: ImageVector
    get() = Icons.Filled.Settings

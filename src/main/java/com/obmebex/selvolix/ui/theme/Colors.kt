package com.obmebex.selvolix.ui.theme

import androidx.compose.ui.graphics.Color

val YellowRmf = Color(0xFFFFCC00)
val BlueRmf = Color(0xFF003084)
val GrayRmf = Color(0xFF222222)
val BackgroundRmf = Color(0xFFF1F2F2)
/**
 * Alpha 0x11 leaves this grey about 7% opaque, only a faint tint.
 */
val CoverBackgroundRmf = Color(0x11C0C0C0)
val MoreYellowRmf = Color(0xFFE5A000)

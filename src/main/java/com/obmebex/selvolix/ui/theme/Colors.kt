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

// The same colours under the lower-case names most callers use (other JVM getter names, so
// they don't clash with the upper-case ones).
@get:JvmName("getYellowRmfLower")
val yellowRmf = YellowRmf
@get:JvmName("getBlueRmfLower")
val blueRmf = BlueRmf
@get:JvmName("getGrayRmfLower")
val grayRmf = GrayRmf
@get:JvmName("getBackgroundRmfLower")
val backgroundRmf = BackgroundRmf
@get:JvmName("getCoverBackgroundRmfLower")
val coverBackgroundRmf = CoverBackgroundRmf
@get:JvmName("getMoreYellowRmfLower")
val moreYellowRmf = MoreYellowRmf

package com.ad.core.video

/** How AspectRatioFrameLayout fits a video of fixed aspect ratio into the space it is given. */
enum class VideoResizeMode {
    FIT,
    ZOOM,
    FIXED_WIDTH,
    FIXED_HEIGHT
}

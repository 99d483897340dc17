package com.obmebex.selvolix.data.model

import kotlinx.serialization.Serializable

/**
 * The "items" block of the app_podcasts section: its podcast elements in feed order.
 */
@Serializable
data class AppPodcastsSection(
    val elements: List<AppPodcastElement> = emptyList()
)

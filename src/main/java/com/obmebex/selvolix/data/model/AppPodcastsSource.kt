/*
 * Serializable podcast result holding source, items and error, each defaulting to null when its
 * key is absent.
 */
package com.obmebex.selvolix.data.model

import kotlinx.serialization.Serializable

@Serializable
data class AppPodcastsSource(
    val source: String? = null,
    val items: AppPodcastsSection? = null,
    val error: String? = null
)

/*
 * Models the decoded JSON root: a generation timestamp plus optional content sources and
 * categories.
 */
package com.obmebex.selvolix.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails without generated_at; other absent keys fall back to null, or "default" for icon.
 */
@Serializable
data class AppRmfResponse(
    @SerialName("generated_at") val generatedAt: String,
    val icon: String = "default",
    val streams: AppRmfSource? = null,
    @SerialName("news_rmf24") val newsRmf24: AppRmfSource? = null,
    @SerialName("news_rmf") val newsRmf: AppRmfSource? = null,
    @SerialName("app_podcasts") val appPodcasts: AppPodcastsSource? = null,
    val competitions: AppRmfSource? = null,
    val poplista: AppRmfSource? = null,
    val categories: AppRmfCategories? = null,
)

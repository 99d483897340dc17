/*
 * Holds a decoded JSON payload in which every field defaults to null, so a response missing any
 * key still decodes.
 */
package com.obmebex.selvolix.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * data and items stay raw JsonElement, leaving their shape for callers to interpret.
 */
@Serializable
data class AppRmfSource(
    val source: String? = null,
    val data: JsonElement? = null,
    val items: JsonElement? = null,
    val featured: List<CompetitionItem>? = null,
    val more: List<CompetitionItem>? = null,
    val error: String? = null,
    @SerialName("random_from_first") val randomFromFirst: Int? = null
)

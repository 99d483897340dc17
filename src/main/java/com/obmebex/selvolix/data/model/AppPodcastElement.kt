/*
 * Holds one serializable podcast element; because every field defaults to null, decoding still
 * succeeds when type, section_order or details is absent.
 */
package com.obmebex.selvolix.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AppPodcastElement(
    val type: String? = null,
    @SerialName("section_order") val sectionOrder: Int? = null,
    val details: AppPodcastDetails? = null,
)

/*
 * Models one news item decoded from JSON by kotlinx.serialization.
 */
package com.obmebex.selvolix.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only title is required; missing keys leave the other fields null, and the JSON key link_av fills
 * linkAv.
 */
@Serializable
data class Rmf24News(
    val title: String,
    val link: String? = null,
    @SerialName("link_av") val linkAv: String? = null,
    val lead: String? = null,
    val photo: String? = null,
    val category: String? = null,
    val date: String? = null,
    val tts: String? = null
)

/*
 * Holds one news item for kotlinx.serialization; only title is required, and every other field
 * falls back to null when its key is absent.
 */
package com.obmebex.selvolix.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class News(
    val id: String? = null,
    val image: String? = null,
    val title: String,
    val url: String? = null,
    val link: String? = null,
    @SerialName("link_av")
    val linkAv: String? = null,
    val lead: String? = null,
    val photo: String? = null,
    val date: String? = null
)

/*
 * Serializable competition entry with a title, URL and banner, all required when decoding.
 */
package com.obmebex.selvolix.data.model

import kotlinx.serialization.Serializable

@Serializable
data class CompetitionItem(
    val title: String,
    val url: String,
    val banner: String
)

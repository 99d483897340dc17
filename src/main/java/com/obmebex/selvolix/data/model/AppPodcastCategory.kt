/*
 * Holds one podcast category decoded by kotlinx.serialization, reading the JSON key display_name
 * into displayName.
 */
package com.obmebex.selvolix.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AppPodcastCategory(
    val id: Int,
    val name: String,
    @SerialName("display_name") val displayName: String,
)

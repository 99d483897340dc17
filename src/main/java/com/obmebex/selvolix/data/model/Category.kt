/*
 * Holds a category decoded from JSON, with the display_name key mapped to displayName.
 */
package com.obmebex.selvolix.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails if any key is missing.
 */
@Serializable
data class Category(
    val id: Int,
    val name: String,
    @SerialName("display_name") val displayName: String
)

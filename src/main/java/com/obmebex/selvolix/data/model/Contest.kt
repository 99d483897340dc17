/*
 * Holds one contest's headline, image and link as serializable data.
 */
package com.obmebex.selvolix.data.model

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization maps each property by its name when encoding or decoding.
 */
@Serializable
data class Contest(
    val headline: String,
    val image: String,
    val link: String
)

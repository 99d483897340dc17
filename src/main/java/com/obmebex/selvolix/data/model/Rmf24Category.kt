/*
 * Serializable pair of a category label and its slug, read and written through
 * kotlinx.serialization.
 */
package com.obmebex.selvolix.data.model

import kotlinx.serialization.Serializable

@Serializable
data class Rmf24Category(
    val category: String,
    val slug: String,
)

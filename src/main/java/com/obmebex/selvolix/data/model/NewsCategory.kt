/*
 * Pairs a numeric id with a category name; decoding needs both keys.
 */
package com.obmebex.selvolix.data.model

import kotlinx.serialization.Serializable

@Serializable
data class NewsCategory(
    val id: Int,
    val category: String
)

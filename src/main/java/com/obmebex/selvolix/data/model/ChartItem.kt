/*
 * Serializable chart entry; change, position, hook and voted may be absent from input and then
 * take their default values.
 */
package com.obmebex.selvolix.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ChartItem(
    val id: String,
    val artist: String,
    val change: String? = null,
    val image: String,
    val title: String,
    val position: String? = null,
    val hook: String? = null,
    val voted: Boolean? = false
)

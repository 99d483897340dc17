/*
 * Serializable chart edition holding a dated, numbered ranking of ChartItem entries plus a
 * separate list of propositions.
 */
package com.obmebex.selvolix.data.model

import kotlinx.serialization.Serializable

@Serializable
data class Poplista(
    val chart: List<ChartItem>,
    val date: String,
    val number: Int,
    val propositions: List<ChartItem>,
)

package com.obmebex.selvolix.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Modelo de respuesta con la lista de categorías
 * (acepta también el campo "catogory_list")
 */
@Serializable
data class NewsRmf24CategoriesResponse(
    val status: String,
    @SerialName("category_list") @JsonNames("catogory_list") val categoryList: List<Rmf24Category>,
    val count: Int
)

package com.obmebex.selvolix.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Modelo de respuesta con las noticias paginadas de una categoría.
 */
@Serializable
data class NewsRmf24ByCategoryResponse(
    val status: String,
    @SerialName("news_list") val newsList: List<Rmf24News>,
    val count: Int,
    val page: Int,
    val limit: Int
)

/*
 * Kotlinx-serialization model for one page of news in a category, with its paging fields and the
 * items read from "news_list".
 */
package com.obmebex.selvolix.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NewsRmfByCategoryResponse(
    val status: String,
    val category: String,
    val count: Int,
    val page: Int,
    val limit: Int,
    @SerialName("news_list")
    val newsList: List<RmfNews>
)

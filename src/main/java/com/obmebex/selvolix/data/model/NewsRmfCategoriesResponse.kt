/*
 * Kotlinx-serialization model for the news category list and its count.
 */
package com.obmebex.selvolix.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Encoding always writes "category_list"; decoding also takes the alternate key only while Json's
 * useAlternativeNames stays enabled.
 */
@Serializable
data class NewsRmfCategoriesResponse(
    val status: String,
    @SerialName("category_list")
    // Also accepts the misspelled key
    @JsonNames("catogory_list")
    val categoryList: List<NewsCategory>,
    val count: Int
)

/*
 * Serializable paging metadata for a list response; nextPageUrl may be null.
 */
package com.obmebex.selvolix.data.model

import kotlinx.serialization.Serializable

@Serializable
data class Pagination(
    val totalItems: Int,
    val lastPage: Int,
    val currentPage: Int,
    val perPage: Int,
    val nextPageUrl: String?
)

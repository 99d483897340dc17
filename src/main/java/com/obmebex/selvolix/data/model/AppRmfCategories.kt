/*
 * Serializable pair of optional AppRmfSource entries, rmf24 and selvolix, each null when not
 * supplied.
 */
package com.obmebex.selvolix.data.model

import kotlinx.serialization.Serializable

@Serializable
data class AppRmfCategories(
    val rmf24: AppRmfSource? = null,
    val selvolix: AppRmfSource? = null
)

/*
 * Holds one vote on an object inside a parent, serialized to JSON under snake_case keys.
 */
package com.obmebex.selvolix.data.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the parent ID, object ID and score lack defaults.
 */
@Serializable
data class VoteRequest(
    @SerialName("parent_type") val parentType: String = "station",
    @SerialName("parent_id") val parentId: Int,
    @SerialName("object_type") val objectType: String = "song",
    @SerialName("object_id") val objectId: String,
    val score: Int,
)

/*
 * Holds the status and message decoded from a vote's JSON reply.
 */
package com.obmebex.selvolix.data.repository

import kotlinx.serialization.Serializable

@Serializable
data class VoteResponse(
    val status: String,
    val message: String,
)

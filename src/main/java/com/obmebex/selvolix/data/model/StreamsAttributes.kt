package com.obmebex.selvolix.data.model

import kotlinx.serialization.Serializable

/**
 * Modelo de datos serializable con los atributos de un stream.
 */
@Serializable
data class StreamsAttributes(
    val id: String,
    val mountpoint: String,
)

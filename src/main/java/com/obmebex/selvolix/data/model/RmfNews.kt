package com.obmebex.selvolix.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Modelo de datos serializable de una noticia de la lista de noticias.
 * Solo el título es obligatorio; el resto de campos es opcional.
 */

@Serializable
data class RmfNews(
    val title: String,
    val link: String? = null,
    @SerialName("link_av")
    val linkAv: String? = null,
    val lead: String? = null,
    val photo: String? = null,
    val date: String? = null,
    val tts: String? = null
)

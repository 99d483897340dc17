/*
 * Serializable record of a played song that maps snake_case JSON keys and gives every field a
 * default, so missing keys still decode.
 */
package com.obmebex.selvolix.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlayedSong(
    @SerialName("content_id")  val contentId: Long   = 0,
    val artist   : String      = "",
    val title    : String      = "",
    val text     : String?     = null,
    @SerialName("pub_date_time") val pubDateTime: String   = "",
    @SerialName("cover_image")   val coverImage : String   = "",
    val hook     : String      = ""
) {
    val photoUrl : String get() = coverImage
    val audioUrl : String get() = hook
    /**
     * Keeps the text between the first space and the last colon, so "x 14:30:00" gives "14:30";
     * with no space the result is empty.
     */
    val timeFormatted: String get() = pubDateTime.substringAfter(" ", "").substringBeforeLast(":")
}

package com.obmebex.selvolix.data.model

import kotlinx.serialization.Serializable

@Serializable
data class PlaylistResponse(
    val order: Int,
    var author: String,
    val authorUrl: String,

    var title: String,
    val recordTitle: String,
    var trackId: Int,
    val selector: String,

    val lenght: String,
    val year: Int,
    val cover: Int,
    val start: String,
    val timestamp: Long,

    val coverUrl: String,
    val coverBigUrl: String,
    val votes: Int,
    val points: Int,
    val uptime: Int,
    val source: String,
){
    /**
     * Returns the big cover URL with its size segment switched to 1024x1024,
     * or [coverUrl] when no big cover is set.
     */
    val hiresCoverBigUrl: String get() {
        if(coverBigUrl.isNullOrEmpty()) return coverUrl
        // Every occurrence of the size segment is replaced, so "a_272_272.jpg" becomes
        // "a_1024_1024.jpg"; 272 is checked before 512.
        return if(coverBigUrl.contains("272_272")){
            coverBigUrl.replace("272_272", "1024_1024")
        } else if(coverBigUrl.contains("512_512")){
            coverBigUrl.replace("512_512", "1024_1024")
        } else {
            // URLs with any other size segment come back unchanged.
            coverBigUrl
        }
    }
}

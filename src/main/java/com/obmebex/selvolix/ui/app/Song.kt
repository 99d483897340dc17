/*
 * A MediaObject built from song fields, passed on as cover, title, artist.
 */
package com.obmebex.selvolix.ui.app

import com.obmebex.selvolix.data.model.MediaObject

class Song(title: String, artist: String, cover: String): MediaObject(cover, title, artist){
}

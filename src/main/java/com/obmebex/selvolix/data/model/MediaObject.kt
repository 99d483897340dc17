/*
 * Open base class whose properties subclasses override; unset ones default to empty strings or
 * false.
 */
package com.obmebex.selvolix.data.model

open class MediaObject(
    open val cover: String = "",
    open val title: String = "",
    open val artist: String = ""
) {
    /**
     * These two are not constructor parameters, so only an overriding subclass can give them other
     * values.
     */
    open val id: String = ""
    open val seekable: Boolean = false
}

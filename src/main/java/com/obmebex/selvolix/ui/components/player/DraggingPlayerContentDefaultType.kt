/*
 * Content-type function that gives every item the same null type.
 */
package com.obmebex.selvolix.ui.components.player

private object DraggingPlayerContentDefaultType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}

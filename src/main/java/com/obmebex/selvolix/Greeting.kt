/*
 * Builds a greeting that names the current platform.
 */
package com.obmebex.selvolix

class Greeting {
    private val platform = getPlatform()

    fun greet(): String {
        return "Hello, ${platform.name}!"
    }
}

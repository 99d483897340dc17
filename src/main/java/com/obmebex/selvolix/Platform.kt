/*
 * Declares the single property a platform must expose: its name.
 */
package com.obmebex.selvolix

interface Platform {
    val name: String
}

/*
 * Builds a new AndroidPlatform on every call, typed as Platform.
 */
package com.obmebex.selvolix

fun getPlatform(): Platform = AndroidPlatform()

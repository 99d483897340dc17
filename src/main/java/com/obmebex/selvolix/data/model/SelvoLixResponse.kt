/*
 * Declares DEFAULT_ICON, a public top-level compile-time string constant.
 */
package com.obmebex.selvolix.data.model

const val DEFAULT_ICON = "default"

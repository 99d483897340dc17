package com.obmebex.selvolix.config

/**
 * Application configuration flags.
 */
object AppConfig {
    
    /**
     * Flag to enable verbose HTTP debug logging.
     */
    const val ENABLE_HTTP_DEBUG_LOGGING = false
}

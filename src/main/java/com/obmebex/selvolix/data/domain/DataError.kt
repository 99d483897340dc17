package com.obmebex.selvolix.data.domain

/**
 * Kinds of failure a repository reports inside [Result.Error].
 */
sealed interface DataError {
    enum class Remote : DataError {
        NO_INTERNET,
        REQUEST_TIMEOUT,
        TOO_MANY_REQUESTS,
        SERVER,
        SERIALIZATION,
        UNKNOWN,
    }
}

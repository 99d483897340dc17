package com.obmebex.selvolix.data.domain

/**
 * Outcome of a repository call: the data, or the error that stopped it.
 */
sealed interface Result<out D, out E> {
    data class Success<out D>(val data: D) : Result<D, Nothing>
    data class Error<out E>(val error: E) : Result<Nothing, E>
}

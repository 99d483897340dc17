/*
 * Models a vote outcome: success, already voted, or an error carrying a message.
 */
package com.obmebex.selvolix.data.repository

sealed class VoteResult {
    data object Success : VoteResult()
    data object AlreadyVoted : VoteResult()
    data class Error(val message: String) : VoteResult()
}

/*
 * Sends a positive vote for the chart item held in the given state and reports the outcome only
 * through console output. Exceptions thrown while voting are caught and printed, so the caller
 * gets no result back.
 */
package com.obmebex.selvolix.ui.screens.poplista

import androidx.compose.runtime.MutableState
import com.obmebex.selvolix.data.model.ChartItem
import com.obmebex.selvolix.data.repository.VoteRepository
import com.obmebex.selvolix.data.repository.VoteResult

/**
 * PoplistaCardLikeVote - Manejo de voto positivo (like)
 */
suspend fun submitLikeVote(
    voteRepository: VoteRepository,
    isProposal: Boolean,
    currentChartItem: MutableState<ChartItem>
) {
    try {
        // The id is read once, when the call starts; true marks the vote as a like and isProposal
        // is passed through unchanged.
        val result = voteRepository.votePoplista(
            currentChartItem.value.id,
            true,
            isProposal
        )

        // Each result type only prints a line; none of them changes the chart item or tells the
        // caller which case occurred.
        when (result) {
            is VoteResult.Success -> {
                println("PoplistaCard: Vote successful")
            }
            is VoteResult.AlreadyVoted -> {
                println("PoplistaCard: Already voted")
            }
            is VoteResult.Error -> {
                println("PoplistaCard: Vote failed: ${result.message}")
            }
        }
    } catch (e: Exception) {
        println("PoplistaCard: Error during vote: ${e.message}")
    }
}

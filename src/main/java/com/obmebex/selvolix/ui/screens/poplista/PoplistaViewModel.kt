package com.obmebex.selvolix.ui.screens.poplista

import androidx.compose.runtime.MutableState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.obmebex.selvolix.data.model.ChartItem
import com.obmebex.selvolix.data.repository.SelvoLixRepository
import com.obmebex.selvolix.data.repository.VoteRepository
import com.obmebex.selvolix.data.storage.PoplistaVoteStore

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PoplistaViewModel(private val selvoLixRepository: SelvoLixRepository) : ViewModel() {

    /**
     * Observers see Loading until the one fetch below finishes.
     */
    private val _uiState = MutableStateFlow<PoplistaUiState>(PoplistaUiState.Loading)
    val uiState: StateFlow<PoplistaUiState> = _uiState

    init {
        viewModelScope.launch {
            try {
                // Runs once, at construction; nothing here retries after an Error.
                val poplistaDetails = selvoLixRepository.getPoplista()
                _uiState.value = PoplistaUiState.Success(poplistaDetails)
            } catch (e: Exception) {
                // A null exception message falls back to a fixed Polish text.
                _uiState.value = PoplistaUiState.Error(e.message ?: "Błąd pobierania poplisty")
            }
        }

    }

    // The chart number the votes belong to; null until the chart has loaded.
    private fun poplistaNumber(): Int? = (_uiState.value as? PoplistaUiState.Success)?.poplista?.number

    /**
     * True when the feed marks the item as voted or a vote on it was stored for this chart.
     */
    fun isItemVoted(chartItem: ChartItem): Boolean =
        PoplistaVoteStore.isItemVoted(poplistaNumber(), chartItem)

    /**
     * Stores the vote for the current chart at once, so the card stays marked, then sends it
     * through VoteRepository.votePoplista (like or dislike).
     */
    fun vote(
        voteRepository: VoteRepository,
        currentChartItem: MutableState<ChartItem>,
        isUpvote: Boolean,
        isProposal: Boolean
    ) {
        PoplistaVoteStore.markVoted(poplistaNumber(), currentChartItem.value)
        viewModelScope.launch {
            if (isUpvote) {
                submitLikeVote(voteRepository, isProposal, currentChartItem)
            } else {
                submitDislikeVote(voteRepository, isProposal, currentChartItem)
            }
        }
    }
}

/*
 * Holds the contest list and the loading and error flags as private mutable StateFlows, each
 * exposed read-only. A load starts when the model is created and can be rerun. Each run clears the
 * error, asks the repository for all contests, and on an exception empties the list and raises the
 * error flag.
 */
package com.obmebex.selvolix.ui.screens.competition

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obmebex.selvolix.data.model.Contest
import com.obmebex.selvolix.data.repository.SelvoLixRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel do ekranu z konkursami.
 */

class ContestsViewModel(
    private val repository: SelvoLixRepository
) : ViewModel() {
    private val _contests = MutableStateFlow<List<Contest>>(emptyList())
    val contests : StateFlow<List<Contest>> = _contests

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _hasError = MutableStateFlow(false)
    val hasError: StateFlow<Boolean> = _hasError

    init {
        loadContests()
    }

    /**
     * Also the retry after a failed load.
     */
    fun loadContests() {
        // Each call starts its own coroutine in viewModelScope, and calls are not merged, so
        // whichever run finishes last sets the list.
        viewModelScope.launch {
            _isLoading.value = true
            _hasError.value = false
            try {
                _contests.value = repository.getAllContests()
            } catch (e: Exception) {
                _contests.value = emptyList()
                _hasError.value = true
            } finally {
                // Runs on both success and failure, so isLoading drops back to false either way.
                _isLoading.value = false
            }
        }
    }
}

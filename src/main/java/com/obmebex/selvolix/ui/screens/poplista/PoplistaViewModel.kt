package com.obmebex.selvolix.ui.screens.poplista

import androidx.lifecycle.ViewModel

import com.obmebex.selvolix.data.repository.SelvoLixRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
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
        CoroutineScope(Dispatchers.Main).launch {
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
}

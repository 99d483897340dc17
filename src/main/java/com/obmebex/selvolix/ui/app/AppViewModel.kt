/*
 * Holds app-level Compose state, a screen title and the media shown in the player, and runs the
 * rating-prompt logic once when created. The init block launches a coroutine that records a launch
 * and reads the launch count. Only if the rating manager approves that count does it log the
 * prompt and start the review flow. Separately, init fills the player with a fixed Song.
 */
package com.obmebex.selvolix.ui.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obmebex.selvolix.data.model.MediaObject
import com.obmebex.selvolix.data.repository.SelvoLixRepository
import com.obmebex.selvolix.data.storage.StatsStore
import com.obmebex.selvolix.rating.AppRatingHelper
import com.obmebex.selvolix.rating.AppRatingManager
import kotlinx.coroutines.launch

class AppViewModel(
    private val repository: SelvoLixRepository,
    private val statsStore: StatsStore,
    private val ratingManager: AppRatingManager,
    private val ratingHelper: AppRatingHelper,
): ViewModel() {

    var title: MutableState<String> = mutableStateOf("")
    var mediaInPlayer: MutableState<MediaObject> = mutableStateOf(MediaObject())

    init {
        viewModelScope.launch {
            // The launch is recorded before the count is read, so the rating check sees a count
            // that includes this launch.
            statsStore.recordLaunch()
            val count = statsStore.getLaunchCount()
            if (ratingManager.shouldShowRating(count)) {
                ratingManager.logRatingPromptShown(count)
                ratingHelper.launchReviewFlow {
                    // Mark as rated when the review flow calls back
                    ratingManager.markAsRated()
                }
            }
        }

        val currentMedia = Song(
            title = "Rampampam",
            artist = "Minelli",
            cover = "https://images.radio.example/98/272_272_minelli-rampampam.jpg"
        )
        mediaInPlayer.value = currentMedia
    }
}

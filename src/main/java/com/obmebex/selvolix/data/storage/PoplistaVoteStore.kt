/*
 * Remembers across launches which chart items were voted for in the current Poplista edition. Each
 * public call loads the saved state once, clears it when a different edition number arrives, and
 * saves votes through the injected preferences wrapper.
 */
package com.obmebex.selvolix.data.storage

import com.obmebex.selvolix.data.model.ChartItem
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Tracks which Poplista chart items the user has already voted for.
 * State is persisted in SharedPreferences and reset when Poplista number changes.
 */
object PoplistaVoteStore : KoinComponent {
  /**
   * Resolved through Koin on first use.
   */
  private val sharedPreferences: SharedPreferences by inject()
  private const val PREF_LAST_NUMBER = "poplista_last_number"
  private const val PREF_VOTED_IDS = "poplista_voted_ids"
  
  private var lastPoplistaNumber: Int? = null
  private val votedIds: MutableSet<String> = mutableSetOf()
  private var stateLoaded = false
  
  private fun ensureStateLoaded() {
    if (stateLoaded) return
    lastPoplistaNumber = sharedPreferences.getString(PREF_LAST_NUMBER, null)?.toIntOrNull()
    votedIds.clear()
    // Copied because Android forbids changing the set getStringSet returns.
    votedIds.addAll(sharedPreferences.getStringSet(PREF_VOTED_IDS, emptySet()) ?: emptySet())
    stateLoaded = true
  }
  
  private fun persistState() {
    sharedPreferences.putString(PREF_LAST_NUMBER, lastPoplistaNumber?.toString())
    sharedPreferences.putStringSet(PREF_VOTED_IDS, votedIds.toSet())
  }
  
  private fun ensureFor(poplistaNumber: Int?) {
    ensureStateLoaded()
    // Null never resets: with 12 stored, passing 13 clears the votes and stores 13, while passing
    // null keeps both.
    if (poplistaNumber != null && (lastPoplistaNumber == null || lastPoplistaNumber != poplistaNumber)) {
      lastPoplistaNumber = poplistaNumber
      votedIds.clear()
      persistState()
    }
  }
  
  private fun voteKey(item: ChartItem): String? {
    // Tries id, then hook, then artist and title joined by an underscore.
    return item.id ?: item.hook ?: (item.artist + "_" + item.title)
  }
  
  fun isItemVoted(poplistaNumber: Int?, chartItem: ChartItem): Boolean {
    val key = voteKey(chartItem) ?: return chartItem.voted == true
    ensureFor(poplistaNumber)
    // Local votes count only with an edition number; the item's own flag always counts.
    return chartItem.voted == true || (poplistaNumber != null && votedIds.contains(key))
  }
  
  fun markVoted(poplistaNumber: Int?, chartItem: ChartItem) {
    val key = voteKey(chartItem) ?: return
    ensureFor(poplistaNumber)
    if (poplistaNumber == null) return
    // A duplicate key returns false and skips the write.
    if (votedIds.add(key)) {
      persistState()
    }
  }
}

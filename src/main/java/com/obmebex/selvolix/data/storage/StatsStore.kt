package com.obmebex.selvolix.data.storage

import com.obmebex.selvolix.util.FirebaseAnalyticsService
import com.obmebex.selvolix.util.TimeProvider
import com.obmebex.selvolix.util.arePushNotificationsEnabled
import kotlin.time.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.daysUntil

/**
 * Handles recording and logging of app launch statistics.
 */
class StatsStore(
  private val sharedPreferences: SharedPreferences,
  private val analytics: FirebaseAnalyticsService
) {
  private var isLaunchRecorded: Boolean = false

  /**
   * Records a launch and logs it to Firebase. Only the first call on an instance has an effect.
   */
  suspend fun recordLaunch() {
    if (isLaunchRecorded) return
    // The flag is set before any work, so a call that fails partway is not retried on this
    // instance.
    isLaunchRecorded = true
    
    val nowMs = TimeProvider.nowMs()
    val now = Instant.fromEpochMilliseconds(nowMs)

    // Get last launch date before we overwrite it
    val lastLaunchMs = sharedPreferences.getString(KEY_LAST_LAUNCH_DATE, null)?.toLongOrNull()

    // Written only when missing, so the first launch date survives every later launch.
    if (sharedPreferences.getString(KEY_FIRST_LAUNCH_DATE, null) == null) {
      sharedPreferences.putString(KEY_FIRST_LAUNCH_DATE, nowMs.toString())
    }
    sharedPreferences.putString(KEY_LAST_LAUNCH_DATE, nowMs.toString())

    // Increment and save launch count
    val newLaunchCount = sharedPreferences.getInt(KEY_LAUNCH_COUNT, 0) + 1
    // A missing count reads as 0, so the first launch logs 1 and is_first_launch is true.
    sharedPreferences.putInt(KEY_LAUNCH_COUNT, newLaunchCount)

    // This reads back the value written above, which apply has already placed in memory. On a
    // first launch it equals nowMs, so daysSinceFirst is 0.
    val firstLaunchMs = sharedPreferences.getString(KEY_FIRST_LAUNCH_DATE, null)?.toLongOrNull()
    val firstLaunchDate = firstLaunchMs?.let { Instant.fromEpochMilliseconds(it) }
    // daysUntil counts calendar days in the device time zone. A launch at 23:50 followed by one at
    // 00:10 gives 1.
    val daysSinceFirst = firstLaunchDate?.daysUntil(now, TimeZone.currentSystemDefault()) ?: 0

    val lastLaunchDate = lastLaunchMs?.let { Instant.fromEpochMilliseconds(it) }
    // On a first launch there is no previous date, so this is 0 and last_launch_date is logged as
    // "never".
    val daysSinceLast = lastLaunchDate?.daysUntil(now, TimeZone.currentSystemDefault()) ?: 0

    // Check notification status
    val notificationsEnabled = arePushNotificationsEnabled()

    // Log event to Firebase
    analytics.logEvent("app_launch", params = mapOf(
      "launch_count" to newLaunchCount,
      "first_launch_date" to (firstLaunchDate?.toString() ?: now.toString()),
      "days_since_first_launch" to daysSinceFirst,
      "last_launch_date" to (lastLaunchDate?.toString() ?: "never"),
      "days_since_last_launch" to daysSinceLast,
      "is_first_launch" to (newLaunchCount == 1),
      "push_notifications_enabled" to notificationsEnabled
    ))
  }

  /**
   * Returns the first recorded launch date in milliseconds
   */
  fun getFirstLaunchDate(): Long? {
    // Dates are stored as epoch-millisecond strings. A missing or unparseable value gives null.
    return sharedPreferences.getString(KEY_FIRST_LAUNCH_DATE, null)?.toLongOrNull()
  }

  /**
   * Returns the last recorded launch date in milliseconds
   */
  fun getLastLaunchDate(): Long? {
    return sharedPreferences.getString(KEY_LAST_LAUNCH_DATE, null)?.toLongOrNull()
  }

  /**
   * Returns the total number of recorded app launches
   */
  fun getLaunchCount(): Int {
    return sharedPreferences.getInt(KEY_LAUNCH_COUNT, 0)
  }

  companion object {
    private const val KEY_LAUNCH_COUNT = "stats_launch_count"
    private const val KEY_FIRST_LAUNCH_DATE = "stats_first_launch_date"
    private const val KEY_LAST_LAUNCH_DATE = "stats_last_launch_date"
  }
}

/*
 * Wraps one private Android preferences file in typed getters and setters; each put applies its
 * own edit asynchronously, so a value written by one put is saved separately from the next.
 */
package com.obmebex.selvolix.data.storage

import android.content.Context
import com.obmebex.selvolix.SelvolixApplication

class SharedPreferences {
  /**
   * Every instance opens this same file, so keys from different stores must not collide.
   */
  private val prefs = SelvolixApplication.getInstance().getSharedPreferences("podcast_played_episodes", Context.MODE_PRIVATE)

  fun getString(key: String, defaultValue: String?): String? {
    return prefs.getString(key, defaultValue)
  }

  fun putString(key: String, value: String?) {
    prefs.edit().putString(key, value).apply()
  }

  fun getInt(key: String, defaultValue: Int): Int {
    return prefs.getInt(key, defaultValue)
  }

  fun putInt(key: String, value: Int) {
    prefs.edit().putInt(key, value).apply()
  }

  fun getBoolean(key: String, defaultValue: Boolean): Boolean {
    return prefs.getBoolean(key, defaultValue)
  }

  fun putBoolean(key: String, value: Boolean) {
    prefs.edit().putBoolean(key, value).apply()
  }

  fun getStringSet(key: String, defaultValue: Set<String>?): Set<String>? {
    return prefs.getStringSet(key, defaultValue)
  }

  /**
   * A null value removes the key, as with Android's editor.
   */
  fun putStringSet(key: String, value: Set<String>?) {
    prefs.edit().putStringSet(key, value).apply()
  }

  // Every put already applies its own edit, so there is nothing left to do here
  fun apply() {
  }
}

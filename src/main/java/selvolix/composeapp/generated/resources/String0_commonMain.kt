/*
 * Declares string resource handles, each built lazily and pointing at one byte range inside a
 * single packed strings file, plus a function that registers every handle in a caller's map under
 * its plain name. Each accessor builds a StringResource from an id of the form "string:<name>",
 * the name itself, and one ResourceItem that gives the file path, a start offset and a byte
 * length. Sorted by offset, the ranges sit back to back from offset 10, and each one starts one
 * byte after the previous one ends. The properties are declared in alphabetical order, not in
 * offset order. The file-level opt-in lets every declaration here use the internal resource API
 * without repeating the annotation.
 */
@file:OptIn(InternalResourceApi::class)

package selvolix.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Path prefix shared by every ResourceItem below. Each full path is this prefix plus
 * "values/strings.commonMain.cvr", so the directory part is changed here only.
 */
private const val MD: String = "composeResources/selvolix.composeapp.generated.resources/"

/**
 * Built on first read and cached by lazy after that. The empty qualifier set means this item
 * carries no locale or other qualifier. Offset 10 with size 24 covers bytes 10 through 33, and the
 * next range, hamburger_contests, starts at 35.
 */
internal val Res.string.app_name: StringResource by lazy {
      StringResource("string:app_name", "app_name", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10, 24),
      ))
    }

/**
 * Offset 35 plus size 38 ends at byte 72, so the next range by offset starts at 74, and that range
 * is hamburger_newsy_rmf, not hamburger_news.
 */
internal val Res.string.hamburger_contests: StringResource by lazy {
      StringResource("string:hamburger_contests", "hamburger_contests", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35, 38),
      ))
    }

/**
 * Declared before hamburger_newsy_rmf but stored after it: that range is 74 plus 47 and ends at
 * 120, so this one starts at 122.
 */
internal val Res.string.hamburger_news: StringResource by lazy {
      StringResource("string:hamburger_news", "hamburger_news", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 122, 38),
      ))
    }

internal val Res.string.hamburger_newsy_rmf: StringResource by lazy {
      StringResource("string:hamburger_newsy_rmf", "hamburger_newsy_rmf", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 74, 47),
      ))
    }

internal val Res.string.hamburger_podcasts: StringResource by lazy {
      StringResource("string:hamburger_podcasts", "hamburger_podcasts", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 161, 42),
      ))
    }

internal val Res.string.hamburger_poplista: StringResource by lazy {
      StringResource("string:hamburger_poplista", "hamburger_poplista", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 204, 38),
      ))
    }

internal val Res.string.hamburger_settings: StringResource by lazy {
      StringResource("string:hamburger_settings", "hamburger_settings", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 243, 42),
      ))
    }

/**
 * Range 286 to 316. home_contests follows at 318, so the hamburger entries occupy bytes 35 through
 * 316 of the file.
 */
internal val Res.string.hamburger_start: StringResource by lazy {
      StringResource("string:hamburger_start", "hamburger_start", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 286, 31),
      ))
    }

internal val Res.string.home_contests: StringResource by lazy {
      StringResource("string:home_contests", "home_contests", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 318, 33),
      ))
    }

internal val Res.string.home_fakty24: StringResource by lazy {
      StringResource("string:home_fakty24", "home_fakty24", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 352, 28),
      ))
    }

internal val Res.string.home_newsy_rmf: StringResource by lazy {
      StringResource("string:home_newsy_rmf", "home_newsy_rmf", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 381, 42),
      ))
    }

internal val Res.string.home_podcasts: StringResource by lazy {
      StringResource("string:home_podcasts", "home_podcasts", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 424, 37),
      ))
    }

internal val Res.string.home_poplista: StringResource by lazy {
      StringResource("string:home_poplista", "home_poplista", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 462, 33),
      ))
    }

/**
 * Stored after more_podcasts even though it is declared after it alphabetically only by chance.
 * more_podcasts spans 496 plus 73, ends at 568, and this range starts at 570.
 */
internal val Res.string.more: StringResource by lazy {
      StringResource("string:more", "more", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 570, 28),
      ))
    }

/**
 * Size 73 is one of the larger ranges here. Any change to a string's byte length moves every later
 * offset, so offset and size must match the file's bytes exactly.
 */
internal val Res.string.more_podcasts: StringResource by lazy {
      StringResource("string:more_podcasts", "more_podcasts", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 496, 73),
      ))
    }

internal val Res.string.retry: StringResource by lazy {
      StringResource("string:retry", "retry", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 599, 37),
      ))
    }

internal val Res.string.settings_help: StringResource by lazy {
      StringResource("string:settings_help", "settings_help", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 637, 33),
      ))
    }

internal val Res.string.settings_other_apps: StringResource by lazy {
      StringResource("string:settings_other_apps", "settings_other_apps", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 671, 47),
      ))
    }

internal val Res.string.settings_privacy_policy: StringResource by lazy {
      StringResource("string:settings_privacy_policy", "settings_privacy_policy", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 719, 59),
      ))
    }

internal val Res.string.settings_privacy_settings: StringResource by lazy {
      StringResource("string:settings_privacy_settings", "settings_privacy_settings", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 779, 65),
      ))
    }

internal val Res.string.settings_push: StringResource by lazy {
      StringResource("string:settings_push", "settings_push", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 845, 45),
      ))
    }

internal val Res.string.settings_rate: StringResource by lazy {
      StringResource("string:settings_rate", "settings_rate", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 891, 45),
      ))
    }

/**
 * Range 937 plus 40 ends at 976, and sleep_timer_title picks up at 978.
 */
internal val Res.string.settings_version: StringResource by lazy {
      StringResource("string:settings_version", "settings_version", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 937, 40),
      ))
    }

internal val Res.string.sleep_timer_title: StringResource by lazy {
      StringResource("string:sleep_timer_title", "sleep_timer_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 978, 53),
      ))
    }

internal val Res.string.unknown_error: StringResource by lazy {
      StringResource("string:unknown_error", "unknown_error", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1032, 57),
      ))
    }

/**
 * Size 82 is the largest range in this file, covering bytes 1090 through 1171.
 */
internal val Res.string.vote_already_voted: StringResource by lazy {
      StringResource("string:vote_already_voted", "vote_already_voted", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1090, 82),
      ))
    }

/**
 * Highest offset among these entries: 1173 plus 47 ends at byte 1219.
 */
internal val Res.string.vote_thanks: StringResource by lazy {
      StringResource("string:vote_thanks", "vote_thanks", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1173, 47),
      ))
    }

/**
 * Adds all 27 handles to the given map, keyed by plain name without the "string:" prefix, so
 * callers can look a string up by name. Reading each property here runs its lazy initializer, so
 * every handle exists once this call returns. put replaces any value already stored under the same
 * key.
 */
@InternalResourceApi
internal fun _collectCommonMainString0Resources(map: MutableMap<String, StringResource>) {
  // Keys are written in the same alphabetical order as the declarations above. A map lookup does
  // not depend on that order.
  map.put("app_name", Res.string.app_name)
  map.put("hamburger_contests", Res.string.hamburger_contests)
  map.put("hamburger_news", Res.string.hamburger_news)
  map.put("hamburger_newsy_rmf", Res.string.hamburger_newsy_rmf)
  map.put("hamburger_podcasts", Res.string.hamburger_podcasts)
  map.put("hamburger_poplista", Res.string.hamburger_poplista)
  map.put("hamburger_settings", Res.string.hamburger_settings)
  map.put("hamburger_start", Res.string.hamburger_start)
  map.put("home_contests", Res.string.home_contests)
  map.put("home_fakty24", Res.string.home_fakty24)
  map.put("home_newsy_rmf", Res.string.home_newsy_rmf)
  map.put("home_podcasts", Res.string.home_podcasts)
  map.put("home_poplista", Res.string.home_poplista)
  map.put("more", Res.string.more)
  map.put("more_podcasts", Res.string.more_podcasts)
  map.put("retry", Res.string.retry)
  map.put("settings_help", Res.string.settings_help)
  map.put("settings_other_apps", Res.string.settings_other_apps)
  map.put("settings_privacy_policy", Res.string.settings_privacy_policy)
  map.put("settings_privacy_settings", Res.string.settings_privacy_settings)
  map.put("settings_push", Res.string.settings_push)
  map.put("settings_rate", Res.string.settings_rate)
  map.put("settings_version", Res.string.settings_version)
  map.put("sleep_timer_title", Res.string.sleep_timer_title)
  map.put("unknown_error", Res.string.unknown_error)
  map.put("vote_already_voted", Res.string.vote_already_voted)
  // Last registration. A new string property needs both its own declaration above and a matching
  // put here, or a lookup by name through this map will not find it.
  map.put("vote_thanks", Res.string.vote_thanks)
}

/*
 * Declares each drawable as a lazily built DrawableResource on Res.drawable and registers all of
 * them under their bare names for the drawable map. Each resource holds one item with no
 * qualifiers, whose path joins MD, the drawable folder and the file name. Its id is the name
 * prefixed with drawable:. Reading a property builds that resource on first use, while calling the
 * collector reads every property and so builds them all at once.
 */
@file:OptIn(InternalResourceApi::class)

package selvolix.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * This is the same prefix that Res.readBytes and Res.getUri prepend; because it is private, this
 * file keeps its own copy, and the copy in the font file and the literal in Res must stay equal to
 * it.
 */
private const val MD: String = "composeResources/selvolix.composeapp.generated.resources/"
/**
 * For example, airplay_icon gets the id drawable:airplay_icon and the path
 * composeResources/selvolix.composeapp.generated.resources/drawable/airplay_icon.xml; since
 * Res.drawable is a single object, the lazy block runs once and every later read returns the same
 * instance.
 */
internal val Res.drawable.airplay_icon: DrawableResource by lazy {
      DrawableResource(
    id = "drawable:airplay_icon",
    items = setOf(
      ResourceItem(setOf(), "${MD}drawable/airplay_icon.xml", -1, -1),
    )
  )
}

/**
 * This item points at a .png file rather than an .xml one, so the extension in the path must match
 * the name of the packaged file exactly.
 */
internal val Res.drawable.button_15_minus: DrawableResource by lazy {
      DrawableResource(
    id = "drawable:button_15_minus",
    items = setOf(
      ResourceItem(setOf(), "${MD}drawable/button_15_minus.png", -1, -1),
    )
  )
}

internal val Res.drawable.button_15_plus: DrawableResource by lazy {
      DrawableResource(
    id = "drawable:button_15_plus",
    items = setOf(
      ResourceItem(setOf(), "${MD}drawable/button_15_plus.png", -1, -1),
    )
  )
}

internal val Res.drawable.button_back: DrawableResource by lazy {
      DrawableResource(
    id = "drawable:button_back",
    items = setOf(
      ResourceItem(setOf(), "${MD}drawable/button_back.xml", -1, -1),
    )
  )
}

internal val Res.drawable.button_down: DrawableResource by lazy {
      DrawableResource(
    id = "drawable:button_down",
    items = setOf(
      ResourceItem(setOf(), "${MD}drawable/button_down.xml", -1, -1),
    )
  )
}

/**
 * The name ends in a digit, and the map key, the id suffix and the file name all carry it
 * unchanged, as with every entry here.
 */
internal val Res.drawable.button_down2: DrawableResource by lazy {
      DrawableResource(
    id = "drawable:button_down2",
    items = setOf(
      ResourceItem(setOf(), "${MD}drawable/button_down2.png", -1, -1),
    )
  )
}

internal val Res.drawable.button_hamburger: DrawableResource by lazy {
      DrawableResource(
    id = "drawable:button_hamburger",
    items = setOf(
      ResourceItem(setOf(), "${MD}drawable/button_hamburger.xml", -1, -1),
    )
  )
}

internal val Res.drawable.button_kebab_menu: DrawableResource by lazy {
      DrawableResource(
    id = "drawable:button_kebab_menu",
    items = setOf(
      ResourceItem(setOf(), "${MD}drawable/button_kebab_menu.xml", -1, -1),
    )
  )
}

internal val Res.drawable.button_next: DrawableResource by lazy {
      DrawableResource(
    id = "drawable:button_next",
    items = setOf(
      ResourceItem(setOf(), "${MD}drawable/button_next.xml", -1, -1),
    )
  )
}

internal val Res.drawable.button_play: DrawableResource by lazy {
      DrawableResource(
    id = "drawable:button_play",
    items = setOf(
      ResourceItem(setOf(), "${MD}drawable/button_play.xml", -1, -1),
    )
  )
}

internal val Res.drawable.button_podcast_play: DrawableResource by lazy {
      DrawableResource(
    id = "drawable:button_podcast_play",
    items = setOf(
      ResourceItem(setOf(), "${MD}drawable/button_podcast_play.xml", -1, -1),
    )
  )
}

internal val Res.drawable.button_previous: DrawableResource by lazy {
      DrawableResource(
    id = "drawable:button_previous",
    items = setOf(
      ResourceItem(setOf(), "${MD}drawable/button_previous.xml", -1, -1),
    )
  )
}

internal val Res.drawable.button_stop: DrawableResource by lazy {
      DrawableResource(
    id = "drawable:button_stop",
    items = setOf(
      ResourceItem(setOf(), "${MD}drawable/button_stop.xml", -1, -1),
    )
  )
}

internal val Res.drawable.cast_icon: DrawableResource by lazy {
      DrawableResource(
    id = "drawable:cast_icon",
    items = setOf(
      ResourceItem(setOf(), "${MD}drawable/cast_icon.xml", -1, -1),
    )
  )
}

/**
 * rmf and rmf_cover are separate entries with different file types, so each needs its own property
 * and its own map key.
 */
internal val Res.drawable.rmf: DrawableResource by lazy {
      DrawableResource(
    id = "drawable:rmf",
    items = setOf(
      ResourceItem(setOf(), "${MD}drawable/rmf.xml", -1, -1),
    )
  )
}

internal val Res.drawable.rmf_cover: DrawableResource by lazy {
      DrawableResource(
    id = "drawable:rmf_cover",
    items = setOf(
      ResourceItem(setOf(), "${MD}drawable/rmf_cover.png", -1, -1),
    )
  )
}

internal val Res.drawable.rmfon_cover: DrawableResource by lazy {
      DrawableResource(
    id = "drawable:rmfon_cover",
    items = setOf(
      ResourceItem(setOf(), "${MD}drawable/rmfon_cover.png", -1, -1),
    )
  )
}

internal val Res.drawable.tag_live: DrawableResource by lazy {
      DrawableResource(
    id = "drawable:tag_live",
    items = setOf(
      ResourceItem(setOf(), "${MD}drawable/tag_live.xml", -1, -1),
    )
  )
}

/**
 * Fills the given map with every drawable declared above, keyed by bare name, so
 * allDrawableResources can look one up by string; put overwrites an existing key, so a name listed
 * twice would keep only the later resource.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // Reading each property forces its lazy block, so after this call all eighteen drawables exist.
  map.put("airplay_icon", Res.drawable.airplay_icon)
  map.put("button_15_minus", Res.drawable.button_15_minus)
  map.put("button_15_plus", Res.drawable.button_15_plus)
  map.put("button_back", Res.drawable.button_back)
  map.put("button_down", Res.drawable.button_down)
  map.put("button_down2", Res.drawable.button_down2)
  map.put("button_hamburger", Res.drawable.button_hamburger)
  map.put("button_kebab_menu", Res.drawable.button_kebab_menu)
  map.put("button_next", Res.drawable.button_next)
  map.put("button_play", Res.drawable.button_play)
  map.put("button_podcast_play", Res.drawable.button_podcast_play)
  map.put("button_previous", Res.drawable.button_previous)
  map.put("button_stop", Res.drawable.button_stop)
  map.put("cast_icon", Res.drawable.cast_icon)
  map.put("rmf", Res.drawable.rmf)
  map.put("rmf_cover", Res.drawable.rmf_cover)
  map.put("rmfon_cover", Res.drawable.rmfon_cover)
  // A new drawable needs both a property above and a line here, or it is reachable as a property
  // but absent from the map.
  map.put("tag_live", Res.drawable.tag_live)
}

/*
 * Declares the four .ttf fonts as lazily built FontResources on Res.font and registers them by
 * name for the font map. They follow the same rules as the drawables for ids, paths and lazy
 * creation.
 */
@file:OptIn(InternalResourceApi::class)

package selvolix.composeapp.generated.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

private const val MD: String = "composeResources/selvolix.composeapp.generated.resources/"
/**
 * The key, the id suffix and the file name all use the spelling popins_semibold, so a lookup by
 * name must use that exact string.
 */
internal val Res.font.popins_semibold: FontResource by lazy {
      FontResource(
    id = "font:popins_semibold",
    items = setOf(
      ResourceItem(setOf(), "${MD}font/popins_semibold.ttf", -1, -1),
    )
  )
}

internal val Res.font.poppins_light: FontResource by lazy {
      FontResource(
    id = "font:poppins_light",
    items = setOf(
      ResourceItem(setOf(), "${MD}font/poppins_light.ttf", -1, -1),
    )
  )
}

internal val Res.font.poppins_medium: FontResource by lazy {
      FontResource(
    id = "font:poppins_medium",
    items = setOf(
      ResourceItem(setOf(), "${MD}font/poppins_medium.ttf", -1, -1),
    )
  )
}

internal val Res.font.poppins_regular: FontResource by lazy {
      FontResource(
    id = "font:poppins_regular",
    items = setOf(
      ResourceItem(setOf(), "${MD}font/poppins_regular.ttf", -1, -1),
    )
  )
}

/**
 * Each put reads a property and so builds that font; the keys are distinct, so the map ends with
 * four entries.
 */
@InternalResourceApi
internal fun _collectCommonMainFont0Resources(map: MutableMap<String, FontResource>) {
  map.put("popins_semibold", Res.font.popins_semibold)
  map.put("poppins_light", Res.font.poppins_light)
  map.put("poppins_medium", Res.font.poppins_medium)
  map.put("poppins_regular", Res.font.poppins_regular)
}

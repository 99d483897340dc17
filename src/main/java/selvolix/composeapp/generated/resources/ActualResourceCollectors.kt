/*
 * Builds, once per kind of resource, a map from name to resource, which Res exposes through
 * internal extension properties. Each map is filled inside a lazy block by the matching collector
 * function. The collectors therefore run, and create every resource they touch, only when a map is
 * first read, and later reads return that same map. The string-array and plural maps stay empty
 * because their blocks call no collector.
 */
@file:OptIn(InternalResourceApi::class)

package selvolix.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

private val allDrawableResourcesLazy = lazy {
  mutableMapOf<String, DrawableResource>().apply {
      _collectCommonMainDrawable0Resources(this)
  }
}
/**
 * The getter hands out the MutableMap typed as a read-only Map, and the default lazy mode
 * synchronizes the first build, so concurrent first reads all see one map.
 */
internal val Res.allDrawableResources: Map<String, DrawableResource>
  get() = allDrawableResourcesLazy.value

private val allStringResourcesLazy = lazy {
  mutableMapOf<String, StringResource>().apply {
      _collectCommonMainString0Resources(this)
  }
}
internal val Res.allStringResources: Map<String, StringResource>
  get() = allStringResourcesLazy.value

private val allStringArrayResourcesLazy = lazy {
  mutableMapOf<String, StringArrayResource>().apply {
  }
}
internal val Res.allStringArrayResources: Map<String, StringArrayResource>
  get() = allStringArrayResourcesLazy.value

private val allPluralStringResourcesLazy = lazy {
  mutableMapOf<String, PluralStringResource>().apply {
  }
}
internal val Res.allPluralStringResources: Map<String, PluralStringResource>
  get() = allPluralStringResourcesLazy.value

private val allFontResourcesLazy = lazy {
  mutableMapOf<String, FontResource>().apply {
      _collectCommonMainFont0Resources(this)
  }
}
internal val Res.allFontResources: Map<String, FontResource>
  get() = allFontResourcesLazy.value

/*
 * Res is the root object that every resource extension property hangs off. Its two functions turn
 * a path relative to the resource folder into bytes or a URI by prepending the shared prefix.
 */
package selvolix.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(InternalResourceApi::class)
internal object Res {
  /**
   * Suspends while the bytes are read; for example, readBytes("font/poppins_light.ttf") reads the
   * same file that Res.font.poppins_light points at.
   */
  @OptIn(InternalResourceApi::class)
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/selvolix.composeapp.generated.resources/" + path)

  public fun getUri(path: String): String =
      getResourceUri("composeResources/selvolix.composeapp.generated.resources/" + path)

  /**
   * These empty objects serve only as receivers for the extension properties and group the
   * resources by kind.
   */
  public object drawable
  public object string
  public object font
  public object array
  public object plurals
}

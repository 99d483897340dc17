package com.obmebex.selvolix.app

import android.content.ContentProvider
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import com.obmebex.selvolix.MainActivity
import com.obmebex.selvolix.config.FeedServerSetting
import com.obmebex.selvolix.data.repository.SelvoLixRepository
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import selvolix.feedserver.FeedServer
import java.io.File
import java.nio.ByteBuffer

/**
 * The start command (README), not a test: boots the program in Robolectric as its host, with the
 * feed server on 127.0.0.1 and the setting pointing at it. The host's part only: the content
 * providers a device would start, then the Application (Robolectric) and the launcher activity.
 * It waits for Home and writes target/start/screen.png and target/start/texts.txt.
 * Run: mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        System.setProperty(FeedServerSetting.PROPERTY, FeedServer.start())
        try {
            for ((name, authority) in listOf(
                "org.jetbrains.compose.resources.AndroidContextProvider" to "com.obmebex.selvolix.resources.AndroidContextProvider",
                "androidx.startup.InitializationProvider" to "com.obmebex.selvolix.androidx-startup",
            )) {
                @Suppress("UNCHECKED_CAST")
                Robolectric.setupContentProvider(Class.forName(name) as Class<ContentProvider>, authority)
            }
            // The native graphics runtime looks up its JNI classes on first use and aborts when that
            // first use is on an image loader's worker thread: use its buffer code on this thread first.
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
            val firstNews = runBlocking { GlobalContext.get().get<SelvoLixRepository>().getHomeNews() }.first().title
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            compose.waitUntil(30_000) {
                compose.onAllNodes(hasText(firstNews, substring = true)).fetchSemanticsNodes().isNotEmpty()
            }
            compose.waitForIdle()

            val out = File("target/start").apply { mkdirs() }
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

            val texts = mutableListOf<String>()
            fun collect(node: SemanticsNode) {
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
                node.children.forEach(::collect)
            }
            collect(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
            File(out, "texts.txt").writeText(texts.joinToString("\n", postfix = "\n"))
            println("Home shown: ${out.absolutePath}/screen.png, texts.txt (${texts.size} texts)")
        } finally {
            FeedServer.stop()
            System.clearProperty(FeedServerSetting.PROPERTY)
        }
    }
}

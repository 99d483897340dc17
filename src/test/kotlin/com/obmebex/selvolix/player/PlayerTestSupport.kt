package com.obmebex.selvolix.player

import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.media.MediaFormat
import android.os.Looper
import com.obmebex.selvolix.config.FeedServerSetting
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import selvolix.feedserver.FeedServer
import java.time.Duration

/**
 * What the player tests share: the feed server on 127.0.0.1, the app's Koin graph, and the host's
 * part Android plays for a started service (intents sent with startService/startForegroundService
 * reach RadioService.onStartCommand). Robolectric has no audio decoders, so one stands in for
 * MP3: the real ExoPlayer then loads, buffers and plays the server's audio file.
 */
object PlayerTestSupport {
    val app: Application get() = RuntimeEnvironment.getApplication()

    fun setUp() {
        System.setProperty(FeedServerSetting.PROPERTY, FeedServer.start())
        @Suppress("UNCHECKED_CAST")
        Robolectric.setupContentProvider(
            Class.forName("org.jetbrains.compose.resources.AndroidContextProvider") as Class<ContentProvider>,
            "com.obmebex.selvolix.resources.AndroidContextProvider"
        )
        installMp3Decoder()
    }

    fun tearDown(service: ServiceController<RadioService>?) {
        service?.destroy()
        idle(200)
        FeedServer.stop()
        System.clearProperty(FeedServerSetting.PROPERTY)
        stopKoin()
    }

    inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /** A decoder for audio/mpeg that turns each MP3 frame into 1152 silent 16-bit samples. */
    private fun installMp3Decoder() {
        val name = "test.mp3.decoder"
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false)
                .setCapabilities(
                    MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat("audio/mpeg", 44100, 2))
                        .setIsEncoder(false).build()
                ).build()
        )
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(64_000, 64_000) { input, output ->
            input.position(input.limit())
            output.put(ByteArray(4608))
        })
    }

    /** Lets the main looper, the player's threads and the loopback server run for [ms] of clock time. */
    fun idle(ms: Long) {
        var left = ms
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
            left -= 50
        }
    }

    /** Runs the clock (and real time, for the player's and the server's threads) until [condition] holds. */
    fun runUntil(timeoutMs: Long = 30_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met within $timeoutMs ms" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    /**
     * Android's part: the intents the app sent to RadioService since the last call are handed to
     * the running service (created on first use), in order. Returns the service controller.
     */
    fun deliver(controller: ServiceController<RadioService>?): ServiceController<RadioService> {
        var serviceController = controller
        var startId = 1
        while (true) {
            val intent: Intent = shadowOf(app).nextStartedService ?: break
            if (intent.component?.className != RadioService::class.java.name) continue
            if (serviceController == null) serviceController = Robolectric.buildService(RadioService::class.java, intent).create()
            serviceController!!.withIntent(intent).startCommand(0, startId++)
        }
        return serviceController ?: Robolectric.buildService(RadioService::class.java).create()
    }
}

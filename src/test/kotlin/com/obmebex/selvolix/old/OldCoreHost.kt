package com.obmebex.selvolix.old

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaFormat
import android.os.Looper
import java.time.Duration
import androidx.core.content.ContextCompat
import com.obmebex.selvolix.asynctasks.IWaitForTasks
import com.obmebex.selvolix.asynctasks.RmfXmlTask
import com.obmebex.selvolix.asynctasks.WaitForTasks
import com.obmebex.selvolix.config.FeedServerSetting
import com.obmebex.selvolix.players.PlayersManager
import com.obmebex.selvolix.services.RadioPlayerService
import org.junit.Assert.assertEquals
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import selvolix.feedserver.FeedServer

/** The host's part for the older core's tests: feed server, main looper, the radio service. */
internal object OldCoreHost {
    fun start() {
        System.setProperty(FeedServerSetting.PROPERTY, FeedServer.start())
        // PlayersManager is a process singleton: each test's application gets its own players.
        PlayersManager::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    fun stop() {
        stopKoin()
        FeedServer.stop()
        System.clearProperty(FeedServerSetting.PROPERTY)
    }

    /** Runs feed tasks the way the splash does and waits for their end. */
    fun load(vararg tasks: RmfXmlTask<Any>) {
        var ok: Boolean? = null
        WaitForTasks(object : IWaitForTasks {
            override fun WaitTasksEnd() { ok = true }
            override fun WaitTasksFail() { ok = false }
        }).apply { tasks.forEach { addTask(it) }; startTasks() }
        waitFor { ok != null }
        assertEquals(true, ok)
    }

    /**
     * Runs the main looper, 50 ms of clock at a time, until [done] holds (background work posts its
     * results to it; the player's threads follow the clock).
     */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /**
     * startService: Android creates the radio service and hands its binder to every bindService;
     * Robolectric only records the intent, so the host does it here.
     */
    fun radioService(): RadioPlayerService {
        installMp3Decoder()
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(RadioPlayerService::class.java).create().get()
        val intent = Intent(app, RadioPlayerService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, RadioPlayerService::class.java), service.onBind(intent))
        return service
    }

    /** The device's MP3 decoder: each frame becomes 1152 silent 16-bit stereo samples. */
    private fun installMp3Decoder() {
        val name = "old.mp3.decoder"
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(MediaFormat.createAudioFormat("audio/mpeg", 44100, 2)).setIsEncoder(false).build())
                .build())
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(64_000, 64_000) { input, output ->
            input.position(input.limit())
            output.put(ByteArray(4608))
        })
    }

    /** The INTENT_TYPE of every broadcast the radio service sends, in order. */
    fun radioBroadcasts(): MutableList<Int> {
        val types = java.util.Collections.synchronizedList(mutableListOf<Int>())
        ContextCompat.registerReceiver(RuntimeEnvironment.getApplication(), object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                types.add(intent.getIntExtra(RadioPlayerService.INTENT_TYPE, 0))
            }
        }, IntentFilter(RadioPlayerService.ACTION), ContextCompat.RECEIVER_NOT_EXPORTED)
        return types
    }
}

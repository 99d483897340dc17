/*
 * Drives three SDK pieces directly under Robolectric: DownloadWorker's file copy,
 * AspectRatioFrameLayout's measuring and the call-state bridge in TelephonyCallbacks. worker()
 * builds each DownloadWorker with WorkerParameters that append every progress update to the shared
 * progress list, and the download tests read that list after doWork returns. JUnit creates a fresh
 * instance per test, so the list starts empty in each one. The layout test reuses one view and
 * changes only its resize mode between measure passes.
 */
package com.obmebex.selvolix.sdk

import android.app.Application
import android.content.Context
import android.telephony.TelephonyManager
import android.view.View.MeasureSpec
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import com.ad.core.podcast.internal.DownloadWorker
import com.ad.core.video.VideoResizeMode
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.obleno.core.s.CallStateApi31Listener
import com.obleno.core.s.TelephonyCallbacks
import com.obleno.core.t.AspectRatioFrameLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.UUID
import java.util.concurrent.Executor

/** The ad-SDK parts in the build: nothing in the app calls them, so each is driven directly. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SdkPartsTest {
    /**
     * Gives each test a fresh folder for its source and destination files, removed after the test.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Collects, in arrival order, every progress Data a worker publishes; appends are synchronized
     * in case a report comes from another thread.
     */
    private val progress = mutableListOf<Data>()
    /**
     * An already-completed future returned by both updaters, so a worker waiting on a progress or
     * foreground update never blocks.
     */
    @Suppress("UNCHECKED_CAST")
    private val done = Futures.immediateVoidFuture() as ListenableFuture<Void>

    /**
     * Packs the source URL and target path under the input keys DownloadWorker defines.
     */
    private fun worker(from: String, to: String) =
        worker(workDataOf(DownloadWorker.FROM_URL to from, DownloadWorker.TO_FILE to to))

    private fun worker(input: Data): DownloadWorker {
        // Runs each task on the calling thread, so the work and its callbacks finish inside
        // doWork.
        val direct = Executor(Runnable::run)
        // The last two lambdas are the progress updater, which records the data, and the
        // foreground updater, which only completes.
        val params = WorkerParameters(
            UUID.randomUUID(), input,
            emptyList(), WorkerParameters.RuntimeExtras(), 1, 0, direct, WorkManagerTaskExecutor(direct),
            WorkerFactory.getDefaultWorkerFactory(),
            { _, _, data -> synchronized(progress) { progress += data }; done },
            { _, _, _ -> done })
        return DownloadWorker(context, params)
    }

    /**
     * Reads DOWNLOADED as a Long whatever numeric type it was stored as.
     */
    private fun Data.total() = (keyValueMap[DownloadWorker.DOWNLOADED] as Number).toLong()

    @Test fun downloadWorkerCopiesWithProgressAndFinishes() {
        val bytes = ByteArray(250_000) { it.toByte() }
        val src = tmp.newFile("src.mp3").apply { writeBytes(bytes) }
        val dst = File(tmp.root, "dst.mp3")
        val result = runBlocking { worker(src.toURI().toString(), dst.path).doWork() }
        assertEquals(ListenableWorker.Result.success(workDataOf("status" to "finish")), result)
        assertArrayEquals(bytes, dst.readBytes())
        // With 250000 bytes the counts are 0, 102400 and 204800: one report before copying, then
        // one per 102400 bytes; the final 250000 is not reported.
        assertEquals(listOf(0L, 102_400L, 204_800L), progress.map { it.total() })
        // The -2 default would show up here if any report lacked fileLength.
        assertEquals(listOf(250_000L), progress.map { it.getLong("fileLength", -2) }.distinct())
        assertEquals(listOf("success"), progress.map { it.getString("status") }.distinct())
    }

    @Test fun downloadWorkerReportsErrorAndCancel() {
        val missing = File(tmp.root, "missing.mp3").toURI().toString()
        val failed = runBlocking { worker(missing, File(tmp.root, "a").path).doWork() }
        val out = (failed as ListenableWorker.Result.Failure).outputData
        assertEquals("error", out.getString("status"))
        assertTrue(out.getString("error")!!.contains("missing.mp3"))
        // No input at all: a bare failure.
        assertEquals(ListenableWorker.Result.failure(), runBlocking { worker(Data.EMPTY).doWork() })

        // A stop ends the copy after the chunk in hand, with a "cancel" progress.
        val src = tmp.newFile("big.mp3").apply { writeBytes(ByteArray(50_000)) }
        val dst = File(tmp.root, "part.mp3")
        // Calling stop() before doWork means the copy loop finds the worker stopped at its first
        // check.
        val stopped = worker(src.toURI().toString(), dst.path).apply { stop() }
        runBlocking { stopped.doWork() }
        val last = progress.last()
        assertEquals("cancel", last.getString("status"))
        // Only one 4096-byte chunk of the 50000 is written before the stop takes effect.
        assertEquals(4096L, last.total())
        assertEquals(4096L, dst.length())
    }

    /**
     * For 16:9 in 1000x500, FIT keeps height 500 and gives width 500*16/9 = 888.9, truncated to
     * 888; ZOOM keeps width 1000 and gives height 1000*9/16 = 562.5, truncated to 562.
     */
    @Test fun aspectRatioFrameLayoutMeasuresInEachMode() {
        val view = AspectRatioFrameLayout(context).apply { aspectRatio = 16f / 9f }
        // (bounds width, height, mode) to the measured size
        val cases = listOf(
            Triple(1000, 500, VideoResizeMode.FIT) to (888 to 500),
            Triple(1000, 500, VideoResizeMode.ZOOM) to (1000 to 562),
            Triple(500, 1000, VideoResizeMode.FIT) to (500 to 281),
            Triple(500, 1000, VideoResizeMode.ZOOM) to (1777 to 1000),
            Triple(1000, 500, VideoResizeMode.FIXED_WIDTH) to (1000 to 562),
            Triple(500, 1000, VideoResizeMode.FIXED_HEIGHT) to (1777 to 1000),
            Triple(1000, 565, VideoResizeMode.ZOOM) to (1000 to 565), // within the 1% tolerance
        )
        // In the last case 1000/565 is about 1.770 against 1.778, roughly 0.4% off, so the bounds
        // are kept as given.
        for ((input, expected) in cases) {
            view.resizeMode = input.third
            view.measure(MeasureSpec.makeMeasureSpec(input.first, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(input.second, MeasureSpec.EXACTLY))
            // The message names the failing case.
            assertEquals("$input", expected, view.measuredWidth to view.measuredHeight)
        }
    }

    @Test fun callStateBridgeForwardsUntilUnregistered() {
        val tm = context.getSystemService(TelephonyManager::class.java)!!
        val seen = mutableListOf<Int>()
        val listener = object : CallStateApi31Listener {
            override fun onCallStateChanged(callState: Int) { seen += callState }
        }
        // Runnable::run delivers each callback at once, so RINGING reaches the listener before
        // unregistering.
        val bridge = TelephonyCallbacks.registerCallStateCallback(tm, Runnable::run, listener)
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING)
        TelephonyCallbacks.unregisterCallStateCallback(tm, bridge)
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK)
        // IDLE is filtered out because registration may report the current state; only RINGING
        // must arrive, and OFFHOOK, set after unregistering, must not.
        assertEquals(listOf(TelephonyManager.CALL_STATE_RINGING), seen.filter { it != TelephonyManager.CALL_STATE_IDLE })
    }
}

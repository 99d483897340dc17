/*
 * Downloads a URL to a local file as WorkManager background work, doing the blocking I/O on the IO
 * dispatcher. doWork reads the source URL and target path from the input data and opens the
 * connection. It then passes the stream to updateProgressForConnection, which copies it in
 * 4096-byte chunks and publishes progress data keyed by the companion constants. Any exception
 * makes the work fail with the error message.
 */
package com.ad.core.podcast.internal

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URL

class DownloadWorker(appContext: Context, workerParameters: WorkerParameters) : CoroutineWorker(appContext, workerParameters) {

    companion object {
        const val TAG = "DownloadWorker"
        const val FROM_URL = "from"
        const val TO_FILE = "to"
        const val STATUS = "status"
        const val STATUS_SUCCESS = "success"
        const val STATUS_CANCEL = "cancel"
        const val STATUS_FINISH = "finish"
        const val STATUS_ERROR = "error"
        const val FILE_LENGTH = "fileLength"
        const val DOWNLOADED = "total"
        const val ERROR = "error"
    }

    override suspend fun doWork(): Result {
        // If either key is missing, the work fails with no output data and no network access.
        val from = this.inputData.getString(FROM_URL) ?: return Result.failure()
        val to = this.inputData.getString(TO_FILE) ?: return Result.failure()

        return withContext(Dispatchers.IO) {
            try {
                val connection = URL(from).openConnection()
                // URLConnection reports -1 when the length is unknown, so FILE_LENGTH can be -1.
                val fileLength = connection.contentLength.toLong()
                updateProgressForConnection(connection.getInputStream(), to, fileLength)
                Result.success(workDataOf(STATUS to STATUS_FINISH))
            } catch (e: Exception) {
                // e.message can be null, and then the ERROR value is null.
                Result.failure(workDataOf(STATUS to STATUS_ERROR, ERROR to e.message))
            }
        }
    }

    private suspend fun updateProgressForConnection(inputStream: InputStream, toFile: String, fileLength: Long) {
        // Append mode is false, so an existing file at the path is truncated; use closes both
        // streams even if the copy throws.
        BufferedInputStream(inputStream).use { input ->
            FileOutputStream(toFile, false).use { output ->
                setProgress(workDataOf(DOWNLOADED to 0, FILE_LENGTH to fileLength, STATUS to STATUS_SUCCESS))
                val buffer = ByteArray(4096)
                var count: Int
                var sinceLastUpdate = 0L
                // Progress is reported at most once per this many bytes
                val updateStep = 102400
                var downloaded = 0L
                while (input.read(buffer, 0, buffer.size).also { count = it } != -1) {
                    downloaded += count
                    sinceLastUpdate += count
                    output.write(buffer, 0, count)
                    // The chunk is written before this check, so the cancel update reports exactly
                    // the bytes already in the file.
                    if (isStopped) {
                        setProgress(workDataOf(DOWNLOADED to downloaded, FILE_LENGTH to fileLength, STATUS to STATUS_CANCEL))
                        break
                    }
                    if (sinceLastUpdate >= updateStep) {
                        // Subtracting keeps the overshoot, so with full 4096-byte reads an update
                        // goes out every 25 reads (25 × 4096 = 102400).
                        sinceLastUpdate -= updateStep
                        setProgress(workDataOf(DOWNLOADED to downloaded, FILE_LENGTH to fileLength, STATUS to STATUS_SUCCESS))
                    }
                }
                output.flush()
            }
        }
    }
}

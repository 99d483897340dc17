/*
 * Asks Google Play whether an app update exists and starts only the immediate flow, through the
 * activity result launcher it is given. checkForUpdate and checkImmediateUpdateInProgress fetch
 * update info asynchronously. The first goes through handleUpdateInfo and the second checks in
 * place before calling startImmediateUpdate. One install-state listener is registered when a flow
 * starts and reports progress and completion through two replaceable callbacks. It is removed on
 * INSTALLED, on a failed start, or by cleanup. handleUpdateResult only logs the launcher's result
 * code.
 */
package com.obmebex.selvolix.updates

import android.app.Activity
import android.util.Log

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

class InAppUpdateManager(
    private val activity: Activity,
    private val updateLauncher: ActivityResultLauncher<IntentSenderRequest>
) {
    /**
     * Created once per instance from the activity; every check, flow start and listener change
     * goes through this one manager.
     */
    private val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(activity)

    companion object {
        private const val TAG = "InAppUpdateManager"
    }

    /**
     * Replaceable hook run on DOWNLOADED. By default it calls completeUpdate at once, so a caller
     * that wants to ask the user first must assign its own lambda before the download finishes.
     */
    var onUpdateDownloaded: () -> Unit = { requestUserToCompleteUpdate() }
    var onDownloadProgress: (Int) -> Unit = { }

    // Listener śledzący postęp pobierania i instalację
    private val installStateListener: InstallStateUpdatedListener = InstallStateUpdatedListener { state ->
        when (state.installStatus()) {
            InstallStatus.DOWNLOADED -> {
                Log.d(TAG, "Update downloaded – requesting completion")
                onUpdateDownloaded()
            }
            InstallStatus.DOWNLOADING -> {
                val bytesDownloaded = state.bytesDownloaded()
                val totalBytes = state.totalBytesToDownload()
                if (totalBytes > 0) {
                    // The percent is computed in Long before toInt. For example, 3,500,000 of
                    // 7,000,000 bytes gives 350,000,000 / 7,000,000 = 50. A total of zero or less
                    // is skipped so it is never divided by.
                    val progress = (bytesDownloaded * 100 / totalBytes).toInt()
                    onDownloadProgress(progress)
                }
            }
            InstallStatus.INSTALLED -> {
                Log.d(TAG, "Update installed")
                // The listener removes itself here, so a later flow start must register it again.
                appUpdateManager.unregisterListener(installStateListener)
            }
            else -> { /* pozostałe stany */ }
        }
    }

    fun checkForUpdate() {
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            handleUpdateInfo(appUpdateInfo)
        }.addOnFailureListener {
            Log.e(TAG, "Błąd podczas sprawdzania aktualizacji", it)
        }
    }

    private fun handleUpdateInfo(appUpdateInfo: AppUpdateInfo) {
        when (appUpdateInfo.updateAvailability()) {
            UpdateAvailability.UPDATE_AVAILABLE -> {
                Log.d(TAG, "Dostępna aktualizacja")
                // Only the immediate type is ever started; if Play allows only flexible updates,
                // nothing happens beyond the log.
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    Log.d(TAG, "Rozpoczynam natychmiastową aktualizację")
                    startImmediateUpdate(appUpdateInfo)
                } else {
                    Log.d(TAG, "Aktualizacja dostępna, ale natychmiastowy tryb nie jest wspierany")
                }
            }

            UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> {
                Log.d(TAG, "Aktualizacja rozpoczęta przez developera w toku")
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    startImmediateUpdate(appUpdateInfo)
                }
            }

            else -> {
                Log.d(TAG, "Brak dostępnych aktualizacji")
            }
        }
    }

    private fun startImmediateUpdate(appUpdateInfo: AppUpdateInfo) {
        // Registered before the flow starts so no install state is missed; if the start throws,
        // the catch undoes the registration.
        appUpdateManager.registerListener(installStateListener)
        try {
            appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                updateLauncher,
                AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build()
            )
        } catch (e: Exception) {
            Log.e(TAG, "Błąd podczas uruchamiania immediate update", e)
            appUpdateManager.unregisterListener(installStateListener)
        }
    }

    /**
     * Called with the launcher's result code; it only logs and starts no retry on cancel.
     */
    fun handleUpdateResult(resultCode: Int) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                Log.d(TAG, "Użytkownik zaakceptował aktualizację")
            }
            Activity.RESULT_CANCELED -> {
                Log.d(TAG, "Użytkownik anulował aktualizację")
            }
            else -> {
                Log.d(TAG, "Nieznany kod wyniku aktualizacji: $resultCode")
            }
        }
    }

    fun requestUserToCompleteUpdate() {
        appUpdateManager.completeUpdate()
    }

    // Wznawia przerwaną natychmiastową aktualizację.
    fun checkImmediateUpdateInProgress() {
        appUpdateManager.appUpdateInfo.addOnSuccessListener { info ->
            if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS &&
                info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            ) {
                startImmediateUpdate(info)
            }
        }
    }

    /**
     * Removes the listener even when INSTALLED never arrived.
     */
    fun cleanup() {
        appUpdateManager.unregisterListener(installStateListener)
    }
}

/*
 * Runs the Google Play in-app review flow on the Activity that the application reports as current,
 * building the ReviewManager through an injectable factory. Requesting ReviewInfo and launching
 * the flow are chained asynchronous Play tasks. The caller's onComplete runs on each of the three
 * outcomes: no activity, a failed request, or a finished flow.
 */
package com.obmebex.selvolix.rating

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.obmebex.selvolix.SelvolixApplication

/**
 * Helper do obsługi In-App Review API od Google Play.
 * The review manager comes from Play's factory; tests hand in Play's FakeReviewManager instead.
 */
class AppRatingHelper(
    private val createReviewManager: (Context) -> ReviewManager = { ReviewManagerFactory.create(it) }
) {

    companion object {
        private const val TAG = "AppRatingHelper"
    }

    fun launchReviewFlow(onComplete: () -> Unit) {
        val activity: Activity? = SelvolixApplication.getInstance().currentActivity

        // Without an Activity the flow cannot be shown, so the caller is released right away
        // instead of waiting.
        if (activity == null) {
            Log.w(TAG, "Brak aktywnej Activity - nie można pokazać In-App Review")
            onComplete()
            return
        }

        // A new manager is built on every call, using the current activity as its Context.
        val reviewManager = createReviewManager(activity)
        val request = reviewManager.requestReviewFlow()

        // The flow can be launched only inside this listener, because launching needs the
        // ReviewInfo that the request produces.
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                Log.d(TAG, "ReviewInfo uzyskane, uruchamiam flow...")

                // The same activity captured before the request is reused here, even if another
                // Activity has become current in the meantime.
                val flow = reviewManager.launchReviewFlow(activity, reviewInfo)
                flow.addOnCompleteListener { _ ->
                    // Review flow zakończone - niezależnie od wyniku
                    Log.d(TAG, "In-App Review flow zakończony")
                    onComplete()
                }
            } else {
                Log.e(TAG, "Błąd requestReviewFlow: ${task.exception?.message}")
                onComplete()
            }
        }
    }
}

// Stand-in for the User Messaging Platform (consent SDK); the SDK is not on Maven Central and its
// consent service can't be reached here. A plain replacement that lets the caller's flow run:
// - requestConsentInfoUpdate answers on the main thread with the status in SERVICE_ANSWER
//   (NOT_REQUIRED unless changed); with SERVICE_ANSWER = null the service never answers, as when it
//   can't be reached, and no listener is called;
// - there are no consent forms: loadConsentForm and showPrivacyOptionsForm report a FormError.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    /** The consent status the stand-in's consent service answers with; null: no answer at all. */
    public static volatile Integer SERVICE_ANSWER = ConsentInformation.ConsentStatus.NOT_REQUIRED;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final StandInConsentInformation INFORMATION = new StandInConsentInformation();

    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) {
        return INFORMATION;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        MAIN.post(() -> onFailure.onConsentFormLoadFailure(
                new FormError(FormError.INTERNAL_ERROR, "No consent form available (stand-in)")));
    }

    public static void showPrivacyOptionsForm(Activity activity,
                                              ConsentForm.OnConsentFormDismissedListener listener) {
        MAIN.post(() -> listener.onConsentFormDismissed(
                new FormError(FormError.INVALID_OPERATION, "No privacy options form (stand-in)")));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    private static final class StandInConsentInformation implements ConsentInformation {
        private volatile int status = ConsentStatus.UNKNOWN;

        @Override
        public int getConsentStatus() {
            return status;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            final Integer answer = SERVICE_ANSWER;
            if (answer == null) return;
            MAIN.post(() -> {
                status = answer;
                onSuccess.onConsentInfoUpdateSuccess();
            });
        }
    }
}

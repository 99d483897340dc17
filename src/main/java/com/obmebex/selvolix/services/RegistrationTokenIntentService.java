package com.obmebex.selvolix.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.obmebex.selvolix.classes.Constants;
import com.obmebex.selvolix.helpers.PushHelper;
import com.orhanobut.hawk.Hawk;

/**
 * Gets the device's GCM push token, keeps it (Hawk PREF_PUSH_TOKEN) and registers it with the push
 * server together with the push choices.
 */
public class RegistrationTokenIntentService extends IntentService {

    private static final String TAG = "RegistrationToken";

    public RegistrationTokenIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this)
                    .getToken(Constants.GCM_SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Hawk.put(PushHelper.PREF_PUSH_TOKEN, token);
            if (!PushHelper.register(this))
                Log.w(TAG, "push server refused the token");
        } catch (Exception e) {
            Log.w(TAG, "token registration failed", e);
        }
    }
}

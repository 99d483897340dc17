package com.obmebex.selvolix.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id the push and regulations servers know this device by: ANDROID_ID, or an id made
 * once and kept where the system gives none.
 */
public final class DeviceHelper {
    private DeviceHelper() {
    }

    /** Reads the id off the main thread; the result comes back on the main thread. */
    public static void getDeviceIdAsync(final Context context, final IDeviceId listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String id = getDeviceId(context);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDeviceIdResult(id);
                    }
                });
            }
        }).start();
    }

    public static synchronized String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) return id;
        SharedPreferences prefs = context.getSharedPreferences("SELVOLIX.device", Context.MODE_PRIVATE);
        id = prefs.getString("DEVICE_ID", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("DEVICE_ID", id).commit();
        }
        return id;
    }
}

package com.obmebex.selvolix.helpers;

import android.content.Context;
import android.net.Uri;

import com.obmebex.selvolix.classes.Constants;
import com.orhanobut.hawk.Hawk;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Registration with the push server: the device id, its push token (Hawk PREF_PUSH_TOKEN) and the
 * three push choices, signed as the settings request is.
 */
public final class PushHelper {
    public static final String PREF_PUSH_TOKEN = "PREF_PUSH_TOKEN";
    private static final String SALT = "YOUR_SETTINGS_SALT";

    private PushHelper() {
    }

    /** Blocking; true when the server answers "success". */
    public static boolean register(Context context) throws IOException, org.json.JSONException {
        String deviceId = DeviceHelper.getDeviceId(context);
        String url = Uri.parse(Constants.PUSH_REGISTER_URL).buildUpon()
                .appendQueryParameter("ck", SecurityHelper.sha1Hash(SALT + deviceId))
                .appendQueryParameter("did", deviceId)
                .appendQueryParameter("token", Hawk.get(PREF_PUSH_TOKEN, ""))
                .appendQueryParameter("pcu", flag("PREF_PUSH_URGENT"))
                .appendQueryParameter("pcr", flag("PREF_PUSH_RECOMMENDED"))
                .appendQueryParameter("pcg", flag("PREF_PUSH_GUEST"))
                .build().toString();
        JSONObject reply = new JSONObject(HttpHelper.download(url));
        return "success".equals(reply.optString("result"));
    }

    private static String flag(String key) {
        return Hawk.get(key, true) ? "1" : "0";
    }
}

// Stand-in for the Obleno audio-ad SDK facade (not in the tree, not on Maven Central). No ad SDK
// runs here: initialize only marks the facade initialised and the configuration is kept.
package com.obleno.sdk;

import android.content.Context;
import android.util.Log;

public final class OblenoSDK {
    private static volatile boolean initialized;
    private static volatile OblenoSDKConfig config = new OblenoSDKConfig();

    private OblenoSDK() {}

    public static void initialize(Context context) {
        initialized = true;
        Log.d("OblenoSDK", "stand-in initialised");
    }

    public static void setOblenoSDKConfig(OblenoSDKConfig newConfig) {
        config = newConfig;
    }
}

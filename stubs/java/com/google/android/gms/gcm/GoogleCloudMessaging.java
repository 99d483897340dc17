// Plain stand-in for GCM's GoogleCloudMessaging (play-services-gcm is not on Maven Central): only
// the token scope constant its callers use.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}

// Stand-in for Google Mobile Ads' initialization listener (play-services-ads is not on Maven Central).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}

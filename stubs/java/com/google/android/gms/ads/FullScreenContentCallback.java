// Stand-in for Google Mobile Ads' FullScreenContentCallback (play-services-ads is not on Maven
// Central). The stand-in ads are never shown, so nothing calls these here.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(AdError adError) {}

    public void onAdShowedFullScreenContent() {}
}

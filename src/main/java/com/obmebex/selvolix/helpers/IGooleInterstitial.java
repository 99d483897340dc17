/*
 * Callback for an interstitial loading, failing to load with an integer error code, and closing.
 */
package com.obmebex.selvolix.helpers;

public interface IGooleInterstitial {
    void onInterstitialLoaded();

    void onInterstitialFailed(int errorCode);

    void onInterstitialClosed();
}

package com.obmebex.selvolix.helpers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * The older screens' Google adverts: the bottom banner and the start interstitial.
 */
public final class GoogleAdvertsHelper {
    private GoogleAdvertsHelper() {
    }

    /**
     * The banner's place is folded while it has no ad; the PublisherAdView here loads none, so it
     * stays folded.
     */
    public static void showGoogleBanner(ViewGroup layout, PublisherAdView adView) {
        layout.setVisibility(View.GONE);
    }

    /** Loads the interstitial and shows it; the listener hears loaded/failed(code)/closed. */
    public static void showInterstitial(final Activity activity, String unitId, final IGooleInterstitial listener) {
        InterstitialAd.load(activity, unitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                listener.onInterstitialLoaded();
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        listener.onInterstitialClosed();
                    }
                });
                ad.show(activity);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                listener.onInterstitialFailed(error.getCode());
            }
        });
    }
}

/* Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (not served by the registry here): the result of InterstitialAd.load (always onAdFailedToLoad here). */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}

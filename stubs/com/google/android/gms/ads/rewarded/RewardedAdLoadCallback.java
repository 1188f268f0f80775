/* Stand-in for Google Mobile Ads' RewardedAdLoadCallback (not served by the registry here): the result of RewardedAd.load (always onAdFailedToLoad here). */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {

    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}

/* Stand-in for Google Mobile Ads' RewardItem (not served by the registry here): the reward of a rewarded ad (never given, as no ad loads). */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}

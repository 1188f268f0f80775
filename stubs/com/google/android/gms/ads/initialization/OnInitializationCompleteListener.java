/* Stand-in for Google Mobile Ads' OnInitializationCompleteListener (not served by the registry here): told when MobileAds.initialize is done. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}

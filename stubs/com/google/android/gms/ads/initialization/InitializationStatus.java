/* Stand-in for Google Mobile Ads' InitializationStatus (not served by the registry here): the (empty) result of MobileAds.initialize. */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {

    public InitializationStatus() {
    }
}

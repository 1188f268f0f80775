/* Stand-in for Google Mobile Ads' MobileAds (not served by the registry here): initialization completes at once (posted on the main Looper); no ad is ever served. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private static RequestConfiguration requestConfiguration;

    private MobileAds() {
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        // Stored but read by nothing here; Google Mobile Ads applies it to later ad requests.
        requestConfiguration = configuration;
    }

    public static String getVersion() {
        return "0.0.0-stand-in";
    }
}

/* Stand-in for Google Mobile Ads' LoadAdError (not served by the registry here): the error every ad load reports (no fill). */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}

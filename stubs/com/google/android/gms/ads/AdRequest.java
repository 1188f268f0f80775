/* Stand-in for Google Mobile Ads' AdRequest (not served by the registry here): an empty request, built with AdRequest.Builder. */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

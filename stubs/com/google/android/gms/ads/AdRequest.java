// Stand-in for the Google Mobile Ads request (Google Play services is not to be had here):
// an empty request, built by its Builder.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for the Google Mobile Ads entry point (Google Play services is not to be had here):
// initializing reaches no ad network.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}

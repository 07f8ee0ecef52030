// Stand-in for the Google Mobile Ads listener (Google Play services is not to be had here):
// the callbacks an ad may send; the stand-in ads never load, so none of them is called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}

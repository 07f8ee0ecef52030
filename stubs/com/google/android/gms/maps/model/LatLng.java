// Stand-in for the Google Maps latitude/longitude value (Google Play services is not to be had
// here): a pair of degrees.
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Kept as given; Maps clamps and wraps.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

// Stand-in for the Google Play services location entry point (not to be had here): API names the
// location service for GoogleApiClient.Builder.addApi; FusedLocationApi answers from this
// device's own location providers.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}

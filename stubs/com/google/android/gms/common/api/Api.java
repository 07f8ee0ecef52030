// Stand-in for a Google Play services API handle (not to be had here): names a service a
// GoogleApiClient is built for.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}

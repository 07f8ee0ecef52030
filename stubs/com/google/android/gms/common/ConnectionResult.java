// Stand-in for the Google Play services connection result (not to be had here): the outcome of
// connecting to a service; SUCCESS is the code for "available".
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}

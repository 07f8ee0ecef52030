// Stand-in for the Crashlytics crash reporter (Fabric is not to be had here): keeps and sends
// nothing; a logged exception is only written to this machine's log.
package com.crashlytics.android.core;

import android.util.Log;

public final class CrashlyticsCore {

    private static final String TAG = "CrashlyticsStandIn";

    public void logException(Throwable throwable) {
        Log.w(TAG, "exception reported", throwable);
    }

    public void setUserIdentifier(String identifier) {
    }
}

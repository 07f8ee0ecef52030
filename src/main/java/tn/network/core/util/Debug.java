package tn.network.core.util;

import android.util.Log;

/**
 * Logger of the API client; writes to logcat only when enabled.
 */
public class Debug {

    private static final String DEFAULT_TAG = "PhoenixApi";

    private final boolean enabled;

    public Debug(boolean enabled) {
        this.enabled = enabled;
    }

    public void logD(String message) {
        logD(DEFAULT_TAG, message);
    }

    public void logD(String tag, String message) {
        if (enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public void logE(String message) {
        logE(DEFAULT_TAG, message);
    }

    public void logE(String tag, String message) {
        if (enabled) {
            Log.e(tag, String.valueOf(message));
        }
    }
}

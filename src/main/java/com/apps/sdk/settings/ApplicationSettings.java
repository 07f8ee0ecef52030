/*
 * Holds app-wide constants and a lazily created shared instance whose only state is a key prefix
 * built from the package name.
 */
package com.apps.sdk.settings;

import android.content.Context;
import android.text.format.DateUtils;

public class ApplicationSettings {

    public static final boolean DEBUG = false;

    public static final int USER_MIN_AGE = 18;
    public static final long ACTIVITY_CHECK_INTERVAL = DateUtils.MINUTE_IN_MILLIS;
    protected static ApplicationSettings instance;

    private final String TAG = ApplicationSettings.class.getSimpleName();

    private String appPrefix;

    protected ApplicationSettings(Context context) {
        // The prefix is the package name plus a dot, so a package a.b gives "a.b.".
        appPrefix = context.getPackageName() + ".";
    }

    public static ApplicationSettings getInstance(Context context) {
        // Only the first call's context is used, and later calls return that same object.
        if (instance == null) {
            instance = new ApplicationSettings(context);
        }
        return instance;
    }

    public String getAppPrefix() {
        return appPrefix;
    }
}

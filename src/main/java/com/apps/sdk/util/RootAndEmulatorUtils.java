package com.apps.sdk.util;

import android.os.Build;

import java.io.File;

/**
 * Tells whether the app runs on a rooted device or on an emulator, for install tracking.
 */
public final class RootAndEmulatorUtils {

    private static final String[] SU_PATHS = {
            "/system/bin/su",
            "/system/xbin/su",
            "/sbin/su",
            "/system/su",
            "/system/bin/.ext/.su",
            "/system/usr/we-need-root/su-backup",
            "/system/xbin/mu",
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su",
            "/system/app/Superuser.apk"
    };

    private RootAndEmulatorUtils() {
    }

    /**
     * True when the system is signed with test keys or an su binary (or Superuser app) is present.
     */
    public static boolean isDeviceRooted() {
        String buildTags = Build.TAGS;
        // Release builds are signed with release keys; a "test-keys" tag marks a build signed with
        // test keys.
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }
        // The first listed path that exists counts as root.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the build properties are those of an emulator image.
     */
    public static boolean isEmulator() {
        // One matching property is enough. The helpers treat a null Build field as no match.
        return startsWith(Build.FINGERPRINT, "generic")
                || startsWith(Build.FINGERPRINT, "unknown")
                || contains(Build.MODEL, "google_sdk")
                || contains(Build.MODEL, "Emulator")
                || contains(Build.MODEL, "Android SDK built for x86")
                || contains(Build.MANUFACTURER, "Genymotion")
                || (startsWith(Build.BRAND, "generic") && startsWith(Build.DEVICE, "generic"))
                || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE)
                || "google_sdk".equals(Build.PRODUCT)
                || contains(Build.PRODUCT, "sdk_gphone");
    }

    private static boolean startsWith(String value, String prefix) {
        return value != null && value.startsWith(prefix);
    }

    private static boolean contains(String value, String part) {
        return value != null && value.contains(part);
    }
}

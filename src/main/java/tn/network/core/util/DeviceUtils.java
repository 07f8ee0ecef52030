package tn.network.core.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Device identifiers.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The ANDROID_ID of the device; may be null.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

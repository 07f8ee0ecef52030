/*
 * Holds one Gson instance, built at class load and shared by all callers.
 */
package com.apps.sdk.util;

import com.google.gson.Gson;

public class GsonUtil {
    private static Gson gson;

    static {
        gson = new Gson();
    }

    public static Gson getGson() {
        return gson;
    }
}

/*
 * Shared lazily created object: getInstance builds it on the first call, then returns the stored
 * one.
 */
package com.apps.sdk.events.navigation;

public class BusEventToggleUserInfo {
    private static BusEventToggleUserInfo instance;

    public static BusEventToggleUserInfo getInstance() {
        if (instance == null) {
            instance = new BusEventToggleUserInfo();
        }

        return instance;
    }
}

/*
 * Singleton created on the first getInstance call; every later call returns the same object held
 * in the static field.
 */
package com.apps.sdk.events.navigation;

public class BusEventOpenFavorites {
    private static BusEventOpenFavorites instance;

    private BusEventOpenFavorites() {
    }

    public static BusEventOpenFavorites getInstance() {
        if (instance == null) {
            instance = new BusEventOpenFavorites();
        }

        return instance;
    }
}

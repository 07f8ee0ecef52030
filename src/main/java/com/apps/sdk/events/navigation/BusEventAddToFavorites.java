/*
 * Lazy singleton: the first getInstance call builds the object, and later calls return that stored
 * object because the constructor is private.
 */
package com.apps.sdk.events.navigation;

public class BusEventAddToFavorites {
    private static BusEventAddToFavorites instance;

    private BusEventAddToFavorites() {
    }

    public static BusEventAddToFavorites getInstance() {
        if (instance == null) {
            instance = new BusEventAddToFavorites();
        }

        return instance;
    }
}

/*
 * Lazy singleton: getInstance builds the object only while the static field is null, then keeps
 * returning that same object, and the private constructor blocks direct creation.
 */
package com.apps.sdk.events.navigation;

public class BusEventRemoveFromFavorites {
    private static BusEventRemoveFromFavorites instance;

    private BusEventRemoveFromFavorites() {
    }

    public static BusEventRemoveFromFavorites getInstance() {
        if (instance == null) {
            instance = new BusEventRemoveFromFavorites();
        }

        return instance;
    }
}

/*
 * Lazily built singleton: a null static field triggers creation, and after that the stored object
 * is returned.
 */
package com.apps.sdk.events.navigation;

public class BusEventOpenSearch {
    private static BusEventOpenSearch instance;

    private BusEventOpenSearch() {
    }

    public static BusEventOpenSearch getInstance() {
        if (instance == null) {
            instance = new BusEventOpenSearch();
        }

        return instance;
    }
}

/*
 * Singleton created inside getInstance when none exists yet; the private constructor prevents
 * outside construction.
 */
package com.apps.sdk.events.navigation;

public class BusEventSkip {
    private static BusEventSkip instance;

    private BusEventSkip() {
    }

    public static BusEventSkip getInstance() {
        if (instance == null) {
            instance = new BusEventSkip();
        }

        return instance;
    }
}

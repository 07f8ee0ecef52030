/*
 * Lazy singleton whose private constructor leaves getInstance as the only outside way to obtain
 * the object.
 */
package com.apps.sdk.events.navigation;

public class BusEventOpenChat {
    private static BusEventOpenChat instance;

    private BusEventOpenChat() {
    }

    public static BusEventOpenChat getInstance() {
        if (instance == null) {
            instance = new BusEventOpenChat();
        }

        return instance;
    }
}

/*
 * Lazy singleton: the first getInstance call stores a new object, and later calls reuse that
 * stored object.
 */
package com.apps.sdk.events.navigation;

public class BusEventSendWink {
    private static BusEventSendWink instance;

    private BusEventSendWink() {
    }

    public static BusEventSendWink getInstance() {
        if (instance == null) {
            instance = new BusEventSendWink();
        }

        return instance;
    }
}

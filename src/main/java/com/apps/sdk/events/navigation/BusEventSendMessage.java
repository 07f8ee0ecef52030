/*
 * Private-constructor singleton that getInstance creates on first use and returns unchanged on
 * every later call.
 */
package com.apps.sdk.events.navigation;

public class BusEventSendMessage {
    private static BusEventSendMessage instance;

    private BusEventSendMessage() {
    }

    public static BusEventSendMessage getInstance() {
        if (instance == null) {
            instance = new BusEventSendMessage();
        }

        return instance;
    }
}

/*
 * Carries the direction of a detected gesture, which is one of RIGHT or LEFT, fixed at
 * construction.
 */
package com.apps.sdk.events;

public class BusEventGestureDetected {

    private GestureType type;

    public enum GestureType {RIGHT, LEFT}

    public BusEventGestureDetected(GestureType type) {
        this.type = type;
    }

    public GestureType getType() {
        return type;
    }
}

package com.apps.sdk.events;

/**
 * Receive when need to change the listening state of the drawer for touch events.
 */
public class BusEventChangeGestureDrawerListeningState {

    private final boolean isListen;

    /**
     * True means the drawer should listen to touch events, and false means it should stop.
     */
    public BusEventChangeGestureDrawerListeningState(boolean isListen) {
        this.isListen = isListen;
    }

    public boolean isListen() {
        return isListen;
    }
}

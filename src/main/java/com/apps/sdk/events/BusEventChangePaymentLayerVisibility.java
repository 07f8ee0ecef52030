/*
 * Carries only a user id, set once in the constructor, with no separate flag saying whether to
 * show or hide the view.
 */
package com.apps.sdk.events;

/**
 * Send for showing/hiding payment view.
 */
public class BusEventChangePaymentLayerVisibility {

    private String userId;

    public BusEventChangePaymentLayerVisibility(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}

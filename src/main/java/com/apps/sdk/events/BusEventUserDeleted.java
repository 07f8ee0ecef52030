/*
 * Wraps one user id string that is set in the constructor and never changed.
 */
package com.apps.sdk.events;

public class BusEventUserDeleted {
    private String userId;

    public BusEventUserDeleted(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}

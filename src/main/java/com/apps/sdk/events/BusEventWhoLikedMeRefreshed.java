/*
 * Wraps one int count that is set in the constructor and never changed, since there is no setter.
 */
package com.apps.sdk.events;

public class BusEventWhoLikedMeRefreshed {
    private int count;

    public BusEventWhoLikedMeRefreshed(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}

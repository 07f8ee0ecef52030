/*
 * Carries a flag telling subscribers to show the action bar when true and hide it when false.
 */
package com.apps.sdk.events;

public class BusEventChangeActionBarVisibility {

    private boolean show;

    public boolean isShow() {
        return show;
    }

    public BusEventChangeActionBarVisibility(boolean show) {
        this.show = show;
    }
}

/*
 * Carries whether the auth dim layer should be shown; isShown returns the value given to the
 * constructor.
 */
package com.apps.sdk.events;

public class BusEventChangeAuthDimLayerVisibility {
    private boolean show;

    public boolean isShown() {
        return show;
    }

    public BusEventChangeAuthDimLayerVisibility(boolean show) {
        this.show = show;
    }
}

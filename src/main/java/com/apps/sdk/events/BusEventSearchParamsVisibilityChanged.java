package com.apps.sdk.events;

/**
 * Notifies whether search params are shown or hidden.
 */
public class BusEventSearchParamsVisibilityChanged {
    private final boolean searchParamsShown;

    /**
     * True means the search params are now shown.
     */
    public BusEventSearchParamsVisibilityChanged(boolean searchParamsShown) {
        this.searchParamsShown = searchParamsShown;
    }

    public boolean isSearchParamsShown() {
        return searchParamsShown;
    }
}

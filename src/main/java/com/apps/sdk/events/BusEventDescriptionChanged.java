package com.apps.sdk.events;

/**
 * Send when user typed something in description field.
 */
public class BusEventDescriptionChanged {

    private String newDescription;

    /**
     * This is sent for each edit, so it carries the current field text and not only the final
     * value.
     */
    public BusEventDescriptionChanged(String newDescription) {
        this.newDescription = newDescription;
    }

    public String getNewDescription() {
        return newDescription;
    }
}

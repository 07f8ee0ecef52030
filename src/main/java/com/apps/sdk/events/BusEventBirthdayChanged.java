package com.apps.sdk.events;

/**
 * Send when user choose new birthdate.
 */
public class BusEventBirthdayChanged {

    private int startAge;

    /**
     * The age carried here is the one chosen with the new birth date.
     */
    public BusEventBirthdayChanged(int startAge) {
        this.startAge = startAge;
    }

    public int getStartAge() {
        return startAge;
    }
}

/*
 * Carries the newly chosen profession text exactly as given, so a null or empty value passes
 * through unchanged.
 */
package com.apps.sdk.events;

/**
 * Send when user choose new profession.
 */
public class BusEventProfessionChanged {

    private String newProfession;

    public BusEventProfessionChanged(String newProfession) {
        this.newProfession = newProfession;
    }

    public String getNewProfession() {
        return newProfession;
    }
}

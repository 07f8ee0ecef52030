/*
 * Carries a SUCCESS or FAIL outcome in a field that the setter can replace after construction;
 * neither the constructor nor the setter rejects null.
 */
package com.apps.sdk.events;

public class BusEventUserTextsReceivedType {
    private UserTextsReceivedEventType eventType;

    public BusEventUserTextsReceivedType(UserTextsReceivedEventType eventType) {
        this.eventType = eventType;
    }

    public UserTextsReceivedEventType getEventType() {
        return eventType;
    }

    public void setEventType(UserTextsReceivedEventType eventType) {
        this.eventType = eventType;
    }

    public enum UserTextsReceivedEventType {
        SUCCESS,
        FAIL
    }
}

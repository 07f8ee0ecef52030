// Stand-in for a Fabric Answers custom event (Fabric is not to be had here): a named event.
package com.crashlytics.android.answers;

public class CustomEvent {

    private final String eventName;

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }
}

/*
 * Private-constructor singleton: getInstance creates the object when the field is still null and
 * otherwise returns it.
 */
package com.apps.sdk.events.navigation;

public class BusEventOpenActivities {
    private static BusEventOpenActivities instance;

    private BusEventOpenActivities() {
    }

    public static BusEventOpenActivities getInstance() {
        if (instance == null) {
            instance = new BusEventOpenActivities();
        }

        return instance;
    }
}

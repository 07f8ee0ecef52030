/*
 * Marker type with no state, so only its class distinguishes it.
 */
package com.apps.sdk.events.actions;

public class BusEventActionProfile {
    // empty
}

/*
 * Marker type without fields, so it is recognised only by its class.
 */
package com.apps.sdk.events;

public class EventBusMatchesLoaded {
    // empty
}

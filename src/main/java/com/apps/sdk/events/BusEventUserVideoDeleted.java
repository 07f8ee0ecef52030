/*
 * Marker type holding no data, so only its class carries meaning.
 */
package com.apps.sdk.events;

public class BusEventUserVideoDeleted {
    // empty
}

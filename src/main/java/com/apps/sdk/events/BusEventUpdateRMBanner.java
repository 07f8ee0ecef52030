/*
 * Marker type with no fields or methods, so its class is its only meaning.
 */
package com.apps.sdk.events;

public class BusEventUpdateRMBanner {
    // empty
}

/*
 * Empty type with no state, so it is identified purely by its class.
 */
package com.apps.sdk.events;

public class BusEventUserPhotoDeleted {
    // empty
}

/*
 * Marker type with no fields, so only its class distinguishes it.
 */
package com.apps.sdk.events.actions;

public class BusEventUploadVideoCamera {
    // empty
}

/*
 * Empty class carrying no data, so its type is its whole content.
 */
package com.apps.sdk.events.actions;

public class BusEventActionPhotoRemove {
    // empty
}

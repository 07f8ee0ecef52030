/*
 * Field-free marker type, so only its class identity is meaningful.
 */
package com.apps.sdk.events.actions;

public class BusEventActionPhotoSetAsMain {
    // empty
}

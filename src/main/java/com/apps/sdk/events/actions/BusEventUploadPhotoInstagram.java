/*
 * Empty type carrying no payload, so only its class is significant.
 */
package com.apps.sdk.events.actions;

public class BusEventUploadPhotoInstagram {
    // empty
}

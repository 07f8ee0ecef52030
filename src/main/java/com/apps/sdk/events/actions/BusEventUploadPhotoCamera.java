/*
 * Stateless marker type whose class is its only distinguishing information.
 */
package com.apps.sdk.events.actions;

public class BusEventUploadPhotoCamera {
    // empty
}

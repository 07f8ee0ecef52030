/*
 * Marker class without fields, so only its type carries meaning.
 */
package com.apps.sdk.events.actions;

public class BusEventUploadPhotoGallery {
    // empty
}

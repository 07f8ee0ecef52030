/*
 * Empty class holding no data, so it is recognised by its type.
 */
package com.apps.sdk.events.actions;

public class BusEventUploadVideoGallery {
    // empty
}

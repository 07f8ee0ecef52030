package com.apps.sdk.events;

/**
 * Send when instagram photo of current user is uploaded.
 */
public class BusEventInstagramPhotoUploaded {
}

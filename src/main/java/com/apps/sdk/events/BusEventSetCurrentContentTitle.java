package com.apps.sdk.events;

/**
 * Send for set title of the current content.
 */
public class BusEventSetCurrentContentTitle {
}

/*
 * Declares a marker type with no fields, so its class is its only information.
 */
package com.apps.sdk.events;

public class BusEventStickersLoadedToCache {
}

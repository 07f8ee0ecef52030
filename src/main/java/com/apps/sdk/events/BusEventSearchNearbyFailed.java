package com.apps.sdk.events;

/**
 * Send when nearby search failed.
 */
public class BusEventSearchNearbyFailed {
}

package com.apps.sdk.events;

/**
 * Send when user search failed.
 */
public class BusEventSearchFailed {
}

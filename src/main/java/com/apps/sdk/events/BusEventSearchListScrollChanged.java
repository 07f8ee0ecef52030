package com.apps.sdk.events;

/**
 * Send when the search list scroll changed.
 */
public class BusEventSearchListScrollChanged {
}

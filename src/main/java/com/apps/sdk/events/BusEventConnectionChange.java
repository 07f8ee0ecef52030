package com.apps.sdk.events;

/**
 * Sending when connection to internet changed.
 */
public class BusEventConnectionChange {
}

package com.apps.sdk.events;

/**
 * Sending to the bus when some action completed.
 */
public class BusEventActionCompleted {
}

package com.apps.sdk.events;

/**
 * Send when fragment in auth screen has changed.
 */
public class BusEventAuthScreenChanged {
}

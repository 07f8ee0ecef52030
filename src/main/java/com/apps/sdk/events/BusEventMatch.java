package com.apps.sdk.events;

/**
 * Send when match happened.
 */
public class BusEventMatch {
}

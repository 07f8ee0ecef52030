package com.apps.sdk.events;

/**
 * Send when application now on maintenance work.
 */
public class BusEventAppOnMaintenance {
}

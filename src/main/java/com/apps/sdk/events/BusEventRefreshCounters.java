package com.apps.sdk.events;

/**
 * Send when counters for user need to be refreshed.
 */
public class BusEventRefreshCounters {
}

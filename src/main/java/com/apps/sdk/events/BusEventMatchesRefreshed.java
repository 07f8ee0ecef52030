package com.apps.sdk.events;

/**
 * Send when data about matches list is refreshed.
 */
public class BusEventMatchesRefreshed {
}

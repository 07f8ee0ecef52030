package com.apps.sdk.events;

/**
 * Send when user is logout.
 */
public class BusEventLogout {
}

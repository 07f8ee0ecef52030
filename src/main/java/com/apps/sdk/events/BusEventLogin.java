package com.apps.sdk.events;

/**
 * Send when user is logged in.
 */
public class BusEventLogin {
}

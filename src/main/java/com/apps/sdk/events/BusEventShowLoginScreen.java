package com.apps.sdk.events;

/**
 * Sending when need show login screen.
 */
public class BusEventShowLoginScreen {
}

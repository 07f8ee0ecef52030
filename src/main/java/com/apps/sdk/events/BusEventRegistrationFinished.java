package com.apps.sdk.events;

/**
 * Send when user has finished registration process.
 */
public class BusEventRegistrationFinished {
}

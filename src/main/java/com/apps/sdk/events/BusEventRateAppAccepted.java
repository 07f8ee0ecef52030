package com.apps.sdk.events;

/**
 * Send when rate application accepted.
 */
public class BusEventRateAppAccepted {
}

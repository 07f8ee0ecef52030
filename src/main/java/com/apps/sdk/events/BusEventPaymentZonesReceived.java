package com.apps.sdk.events;

/**
 * Send when zones for current user is received in payment process.
 */
public class BusEventPaymentZonesReceived {
}

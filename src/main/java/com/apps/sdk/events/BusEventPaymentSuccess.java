package com.apps.sdk.events;

/**
 * Send when payment success.
 */
public class BusEventPaymentSuccess {
}

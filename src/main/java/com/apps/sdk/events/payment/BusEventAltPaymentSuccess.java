/*
 * Marker type with no fields, so only its class carries meaning.
 */
package com.apps.sdk.events.payment;

public class BusEventAltPaymentSuccess {
    // empty
}

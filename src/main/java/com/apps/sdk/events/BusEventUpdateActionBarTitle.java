/*
 * Empty marker type that carries no data, so only its class distinguishes it.
 */
package com.apps.sdk.events;

public class BusEventUpdateActionBarTitle {
    // empty
}

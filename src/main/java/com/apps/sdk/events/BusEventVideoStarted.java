/*
 * Empty marker type with no fields, so only its class matters.
 */
package com.apps.sdk.events;

public class BusEventVideoStarted {
    // empty
}

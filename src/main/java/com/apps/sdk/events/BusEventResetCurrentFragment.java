package com.apps.sdk.events;

/**
 * Send when need to reset current fragment.
 */
public class BusEventResetCurrentFragment {
}

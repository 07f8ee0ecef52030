package com.apps.sdk.events;

/**
 * Send when something went wrong and user can do nothing.
 */
public class BusEventSomethingWentWrong {
}

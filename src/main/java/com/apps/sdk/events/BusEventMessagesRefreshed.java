package com.apps.sdk.events;

/**
 * Send when data about messages list is refreshed.
 */
public class BusEventMessagesRefreshed {
}

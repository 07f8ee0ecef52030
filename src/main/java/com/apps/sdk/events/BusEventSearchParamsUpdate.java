package com.apps.sdk.events;

/**
 * Send for update UI of search params.
 */
public class BusEventSearchParamsUpdate {
}

package com.apps.sdk.events;

/**
 * Send when remote config item is updated.
 */
public class BusEventRemoteConfigUpdated {
}

package com.apps.sdk.events;

/**
 * Send when user is finished name in funnel registration.
 */
public class BusEventFunnelScreenNameCompleted {
}

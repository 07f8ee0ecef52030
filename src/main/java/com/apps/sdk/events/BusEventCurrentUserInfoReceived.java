package com.apps.sdk.events;

/**
 * Send when current user info is loaded.
 */
public class BusEventCurrentUserInfoReceived {
}

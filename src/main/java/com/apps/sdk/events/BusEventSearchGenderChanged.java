package com.apps.sdk.events;

/**
 * Send when user changed gender during search params select(Male/Female)
 */
public class BusEventSearchGenderChanged {
}

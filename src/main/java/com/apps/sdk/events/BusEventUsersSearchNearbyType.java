/*
 * Empty class with no members, so only its type tells it apart.
 */
package com.apps.sdk.events;

public class BusEventUsersSearchNearbyType {
    // empty
}

/*
 * Stateless marker type whose class alone distinguishes it from other types.
 */
package com.apps.sdk.events;

public class BusEventUsersSearchType {
    // empty
}

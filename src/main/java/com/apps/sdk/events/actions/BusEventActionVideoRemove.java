/*
 * Empty class with no members, so it is identified by type alone.
 */
package com.apps.sdk.events.actions;

public class BusEventActionVideoRemove {
    // empty
}

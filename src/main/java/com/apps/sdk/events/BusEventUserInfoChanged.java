/*
 * Field-free marker type whose class is the only thing it conveys.
 */
package com.apps.sdk.events;

public class BusEventUserInfoChanged {
    // empty
}

package com.apps.sdk.events;

/**
 * Event for closing right side menu.
 */
public class BusEventCloseRightSideMenu {
}

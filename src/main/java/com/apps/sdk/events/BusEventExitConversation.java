/*
 * Empty event type with no fields, so subscribers react to its class alone.
 */
package com.apps.sdk.events;

public class BusEventExitConversation {
}

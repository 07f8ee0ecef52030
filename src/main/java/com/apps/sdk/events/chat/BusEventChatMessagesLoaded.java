/*
 * Empty marker type with no data, so only its class carries meaning.
 */
package com.apps.sdk.events.chat;

public class BusEventChatMessagesLoaded {
    // empty
}

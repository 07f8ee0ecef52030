/*
 * Checked throwable extending Throwable directly, carrying only a message string.
 */
package com.apps.sdk.exception;

public class MessageLinkParseException extends Throwable {

    public MessageLinkParseException(String msg) {
        super(msg);
    }
}

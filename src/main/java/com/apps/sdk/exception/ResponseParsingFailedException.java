/*
 * Checked throwable extending Throwable directly, carrying only a message string.
 */
package com.apps.sdk.exception;

public class ResponseParsingFailedException extends Throwable {

    public ResponseParsingFailedException(String msg) {
        super(msg);
    }

}

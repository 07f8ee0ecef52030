/*
 * Single-method callback with no arguments or result, used as a completion signal.
 */
package com.apps.sdk.model;

public interface CallbackSimple {
    void callback();
}

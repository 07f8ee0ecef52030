/*
 * Callback that reports the UI status as a single enabled or disabled flag.
 */
package com.apps.sdk.interfaces;

public interface UIStatusListener {
    void onUIStatusChange(boolean enabled);
}

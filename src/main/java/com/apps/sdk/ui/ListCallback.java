/*
 * Single callback telling its listener that a list has reached its end.
 */
package com.apps.sdk.ui;

public interface ListCallback<T> {
    void onListEnded();
}

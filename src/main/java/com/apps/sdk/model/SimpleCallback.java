/*
 * Single-method callback that hands one result of type T to the caller's code.
 */
package com.apps.sdk.model;

public interface SimpleCallback<T> {
    void callback(T result);
}

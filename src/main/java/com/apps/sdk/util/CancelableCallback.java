/*
 * Wraps an OperationCallback and drops the result if the delivering thread has been interrupted;
 * otherwise the result is passed on unchanged.
 */
package com.apps.sdk.util;

import android.support.annotation.NonNull;

import com.apps.sdk.network.OperationCallback;

public class CancelableCallback<T> implements OperationCallback<T> {

    @NonNull
    protected final OperationCallback<T> callback;

    public CancelableCallback(@NonNull OperationCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void callback(@NonNull ResultEntry<T> result) {
        if (!Thread.currentThread().isInterrupted()) {
            callback.callback(result);
        }
    }
}

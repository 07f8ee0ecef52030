package com.apps.sdk.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Defines callback operations
 */
public interface OperationCallback<T> {
    /**
     * Defines base functionality of OperationCallback
     */
    class ResultEntry<T> {
        /**
         * Operation result data
         */
        @Nullable
        public T item;
        /**
         * User defined tag to distinct callback's results
         */
        @Nullable
        public Object tag;
        /**
         * Exception if operation was not successful
         */
        @Nullable
        public Throwable exception;

        public ResultEntry() {
        }

        /**
         * Success entry; exception stays null.
         */
        public ResultEntry(@NonNull T item) {
            this.item = item;
        }

        /**
         * Failure entry; item stays null.
         */
        public ResultEntry(@NonNull Throwable exception) {
            this.exception = exception;
        }
    }

    /**
     * Called with one entry, which holds either an item or an exception.
     */
    void callback(@NonNull ResultEntry<T> entry);
}

// Stand-in for the Google Play services task (not to be had here): the stand-in services finish
// their work at once, so a Task is made complete and tells each listener as soon as it is added.
package com.google.android.gms.tasks;

public final class Task<TResult> {

    private final TResult result;

    private Task(TResult result) {
        this.result = result;
    }

    /** A task that has finished successfully with the given result. */
    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result);
    }

    public boolean isSuccessful() {
        return true;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        // Called in place, not posted as by Play services.
        listener.onComplete(this);
        return this;
    }
}

// Stand-in for the Google Play services task listener (not to be had here): told when a Task is
// complete.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}

/*
 * Delivers an operation result to a fragment on the main thread. callback runs on a worker thread
 * and first checks that the fragment is still reachable and attached to an activity, and that the
 * thread is not interrupted. It then posts doInUiThread to the main looper.
 */
package com.apps.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.support.v4.app.Fragment;

import com.apps.sdk.network.OperationCallback;

import java.lang.ref.WeakReference;

public abstract class FragmentUiThreadCallback<T> implements OperationCallback<T> {

    /**
     * Weak, so a pending operation does not keep the fragment alive.
     */
    final WeakReference<Fragment> reference;

    public FragmentUiThreadCallback(Fragment fragment) {
        this.reference = new WeakReference<>(fragment);
    }

    @WorkerThread
    @Override
    public final void callback(@NonNull final ResultEntry<T> result) {
        final Fragment fragment = this.reference.get();
        if (fragment != null && fragment.getActivity() != null && !Thread.currentThread().isInterrupted()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doInUiThread(result);
                }
            });
        }
    }

    @UiThread
    protected abstract void doInUiThread(@NonNull ResultEntry<T> result);
}

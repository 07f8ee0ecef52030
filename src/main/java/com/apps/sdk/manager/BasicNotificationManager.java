/*
 * Keeps an observable list of items of type T that observers subscribe to, and controls which
 * items may enter it. Single and batch additions both check the current user's incoming-allowed
 * flag, and single additions also consult isIncomingItem. Subclasses must supply the comparator
 * that is handed to the list at construction. The nested callbacks deliver asynchronous results:
 * UiThreadCallback posts each result to a main-looper handler, AddAllItemsCallback appends a
 * result to the list, and FilterCallback strips already-known items from a list before passing it
 * on.
 */
package com.apps.sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.network.OperationCallback;
import com.apps.sdk.util.AdvancedObserver;
import com.apps.sdk.util.AdvancedObserverableList;
import com.apps.sdk.util.CancelableCallback;

import java.util.Comparator;
import java.util.List;

public abstract class BasicNotificationManager<T> {

    protected DatingApplication application;
    protected AdvancedObserverableList<T> items;

    protected final Handler uiHandler;
    /**
     * Created once per manager. When it gets a result, it appends all returned items on the main
     * thread, skipping the duplicate and incoming checks that addItem and addItems perform.
     */
    protected final AddAllItemsCallback addAllItemsCallback;

    public BasicNotificationManager(Context context) {
        application = (DatingApplication) context.getApplicationContext();
        items = new AdvancedObserverableList<>();
        // buildComparator is called from this constructor, so a subclass override runs before that
        // subclass's own fields are initialized and must not depend on them.
        items.setComparator(buildComparator());
        // The handler is bound to the context's main looper, so work posted through
        // UiThreadCallback runs on the main thread.
        uiHandler = new Handler(context.getMainLooper());
        addAllItemsCallback = new AddAllItemsCallback();
    }

    public void addObserver(@NonNull AdvancedObserver<List<T>> newObserver) {
        items.addObserver(newObserver);
    }

    /**
     * With forceNotify set, the list's forceNotifiy is called right after registration; otherwise
     * this behaves like the single-argument overload.
     */
    public void addObserver(@NonNull AdvancedObserver<List<T>> newObserver, boolean forceNotify) {
        items.addObserver(newObserver);
        if (forceNotify) {
            items.forceNotifiy();
        }
    }

    public void deleteObserver(@NonNull AdvancedObserver<List<T>> newObserver) {
        items.deleteObserver(newObserver);
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes act directly on the observed
     * list.
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * The item is rejected if an equal item is already present, or if it counts as incoming while
     * incoming items are not allowed. With the default isIncomingItem and the flag off, every call
     * returns false.
     */
    public boolean addItem(@NonNull T newItem) {
        boolean isAllowed = application.getUserManager().isIncomingAllowed();
        boolean isIncoming = isIncomingItem(newItem);
        if (!items.contains(newItem) && (!isIncoming || isAllowed)) {
            return items.add(newItem);
        }
        return false;
    }

    /**
     * The gate applies to the whole batch and isIncomingItem is ignored. The caller's list is
     * changed in place, losing items already held, so it must be mutable; duplicates within
     * newItems itself are not removed.
     */
    public boolean addItems(@NonNull List<T> newItems) {
        boolean isAllowed = application.getUserManager().isIncomingAllowed();
        if (isAllowed) {
            newItems.removeAll(items);
            return items.addAll(newItems);
        }
        return false;
    }

    public void removeItem(@NonNull T item) {
        items.remove(item);
    }

    public void removeItems(@NonNull List<T> newItems) {
        items.removeAll(newItems);
    }

    protected abstract Comparator<T> buildComparator();

    /**
     * By default every item counts as incoming, so the incoming gate applies to all single
     * additions unless a subclass overrides this.
     */
    protected boolean isIncomingItem(T item) {
        return true;
    }

    private class AddAllItemsCallback extends UiThreadCallback<List<T>> {
        protected AddAllItemsCallback() {
            super(uiHandler);
        }

        @Override
        protected void doInUiThread(@NonNull ResultEntry<List<T>> result) {
            items.addAll(result.item);
        }
    }

    /**
     * Removes every element of the result from listToFilter in place, then forwards that same list
     * to the wrapped callback. A null result item removes nothing and forwards the list unchanged.
     */
    protected class FilterCallback extends CancelableCallback<List<T>> {
        private final List<T> listToFilter;

        public FilterCallback(List<T> listToFilter, OperationCallback<List<T>> callback) {
            super(callback);
            this.listToFilter = listToFilter;
        }

        @Override
        public void callback(@NonNull ResultEntry<List<T>> result) {
            if (result.item != null) {
                listToFilter.removeAll(result.item);
            }
            callback.callback(new ResultEntry<List<T>>(listToFilter));
        }
    }


    public abstract static class UiThreadCallback<S> implements OperationCallback<S> {

        private final Handler handler;

        protected UiThreadCallback(Handler handler) {
            this.handler = handler;
        }

        /**
         * Final, so subclasses implement doInUiThread instead. The result is not handled here; it
         * is posted and processed later on the handler's thread.
         */
        @Override
        public final void callback(@NonNull final ResultEntry<S> result) {
            Runnable task = new Runnable() {

                @Override
                public void run() {
                    // When the run happens, the interrupt flag of the running thread is checked;
                    // if it is set, the result is dropped.
                    if (!Thread.currentThread().isInterrupted()) {
                        doInUiThread(result);
                    }
                }
            };
            handler.post(task);
        }

        @UiThread
        protected abstract void doInUiThread(@NonNull ResultEntry<S> result);
    }

}

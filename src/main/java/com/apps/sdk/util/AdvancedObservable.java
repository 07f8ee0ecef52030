package com.apps.sdk.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Observable value in the manner of java.util.Observable, typed, whose notifications carry the
 * whole value together with what was added and removed. Observers are told only after
 * setChanged(), and the changed flag is cleared by each notification.
 */
public class AdvancedObservable<T> {

    private final List<AdvancedObserver<T>> observers = new ArrayList<>();
    private boolean changed;

    public AdvancedObservable() {
    }

    public synchronized void addObserver(AdvancedObserver<T> observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        // Adding the same observer twice has no effect, so each is called once per notification.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void deleteObserver(AdvancedObserver<T> observer) {
        observers.remove(observer);
    }

    protected synchronized void setChanged() {
        changed = true;
    }

    protected synchronized void clearChanged() {
        changed = false;
    }

    /**
     * Notifies with the value only; the added and removed parts are null.
     */
    public void notifyObservers(T data) {
        notifyObservers(data, null, null);
    }

    /**
     * Calls every observer with the value and its added and removed parts, if setChanged() was
     * called since the last notification.
     */
    public void notifyObservers(T data, T added, T removed) {
        List<AdvancedObserver<T>> copy;
        synchronized (this) {
            if (!changed) {
                return;
            }
            // The flag is cleared before any observer runs, so a notify made from inside update
            // needs a new setChanged().
            clearChanged();
            // Observers are called outside the lock on a copy. An observer may add or remove
            // observers during update, and that takes effect from the next notification.
            copy = new ArrayList<>(observers);
        }
        for (AdvancedObserver<T> observer : copy) {
            observer.update(this, data, added, removed);
        }
    }
}

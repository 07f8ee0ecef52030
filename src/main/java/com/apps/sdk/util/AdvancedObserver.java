/*
 * Callback interface that receives an observable's whole value plus what was added and removed.
 */
package com.apps.sdk.util;

public interface AdvancedObserver<T> {
    
    public void update(AdvancedObservable<T> observable, T arg, T argAdded, T argRemoved);
}

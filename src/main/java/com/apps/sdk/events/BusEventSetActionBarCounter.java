package com.apps.sdk.events;

/**
 * Send for update counter in action bar.
 */
public class BusEventSetActionBarCounter {

    private int counter;

    /**
     * This is the value to show in the action bar counter.
     */
    public BusEventSetActionBarCounter(int counter) {
        this.counter = counter;
    }

    public int getCounter() {
        return counter;
    }

}

/*
 * Swipe listener with empty up and down handlers for subclasses to override.
 */
package com.apps.sdk.listener;

public class SimpleSwipeGestureListener {
    public void onSwipeBottom() {

    }

    public void onSwipeTop() {

    }
}

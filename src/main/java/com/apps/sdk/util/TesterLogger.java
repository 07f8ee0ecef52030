/*
 * Writes push-notification events to the verbose log under one tag, through a lazily created
 * shared instance. The events are registration, delivery, delivery tracking and click tracking.
 * Each event is logged as its numeric key. Methods that take a success flag append "_1" or "_0",
 * so a failed registration logs 401_0.
 */
package com.apps.sdk.util;

import android.util.Log;

//Helper to log push delivery
public class TesterLogger {

    private static TesterLogger instance;
    public final static String PUSH_REGISTER_KEY = "401";
    public final static String PUSH_DELIVERY_KEY = "402";
    public final static String PUSH_CLICK_KEY = "403";
    public final static String PUSH_TRACK_DELIVERY_KEY = "404";

    private static String TAG = "THelper";

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized TesterLogger getInstance() {
        if (instance == null) {
            instance = new TesterLogger();
        }
        return instance;
    }

    public void logPushRegister(boolean success) {
        logInternal(PUSH_REGISTER_KEY+"_"+(success ? "1" : "0"));
    }

    public void logPushDelivery() {
        logInternal(PUSH_DELIVERY_KEY);
    }

    public void logTrackPushDelivery(boolean success) {
        logInternal(PUSH_TRACK_DELIVERY_KEY+"_"+(success ? "1" : "0"));
    }

    public void logTrackPushClick(boolean success) {
        logInternal(PUSH_CLICK_KEY+"_"+(success ? "1" : "0"));
    }

    private void logInternal(String text) {
        Log.v(TAG, text);
    }

}

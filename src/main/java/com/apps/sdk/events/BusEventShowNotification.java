/*
 * Wraps the NotificationData to be shown in the app. It is held as passed in and returned
 * unchanged by getNotification.
 */
package com.apps.sdk.events;

import com.apps.sdk.model.NotificationData;

/**
 * Send for showing notification in UI app
 */
public class BusEventShowNotification {

    private NotificationData notification;

    public BusEventShowNotification(NotificationData notification) {
        this.notification = notification;
    }

    public NotificationData getNotification() {
        return notification;
    }
}

/*
 * Wraps a NotificationData for delivery; getNotificationData returns the same object that was
 * passed to the constructor.
 */
package com.apps.sdk.events;

import com.apps.sdk.model.NotificationData;

public class BusEventOpenNotification {

    private NotificationData notification;

    public BusEventOpenNotification(NotificationData notification) {
        this.notification = notification;
    }

    public NotificationData getNotificationData() {
        return notification;
    }

}

/*
 * Contract for binding one NotificationData item together with its list position.
 */
package com.apps.sdk.interfaces;

import com.apps.sdk.model.NotificationData;

public interface INotificationContainer {
    void bindNotification(NotificationData item, int position);
}

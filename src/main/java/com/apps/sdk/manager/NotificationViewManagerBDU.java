/*
 * Shows notifications the same way as its parent, except that the overlay height comes from the
 * Notification_Size dimension instead of the action bar height. Queueing, filtering, showing and
 * hiding are all inherited.
 */
package com.apps.sdk.manager;

import android.content.Context;
import android.view.WindowManager;

import com.apps.sdk.R;

public class NotificationViewManagerBDU  extends NotificationViewManager {

    /**
     * This field hides the parent's, so this getInstance and the parent's keep different objects.
     */
    protected static NotificationViewManagerBDU instance;

    public static NotificationViewManagerBDU getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationViewManagerBDU(context);
        }

        return instance;
    }

    protected NotificationViewManagerBDU(Context context) {
        super(context);
    }

    @Override
    protected WindowManager.LayoutParams getNotificationsLayoutParams() {
        WindowManager.LayoutParams params = super.getNotificationsLayoutParams();

        int defaultSize = (int) application.getResources().getDimension(R.dimen.Notification_Size);
        params.height = defaultSize;

        return params;
    }
}

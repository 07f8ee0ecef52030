/*
 * Shows notifications like its parent, but sizes the overlay first from the Notification_Size
 * dimension. Each time a notification view is built, it then resizes the overlay window to that
 * view's own reported height. Queueing, filtering and the hide cycle are inherited.
 */
package com.apps.sdk.manager;

import android.content.Context;
import android.view.WindowManager;

import com.apps.sdk.R;
import com.apps.sdk.model.NotificationData;
import com.apps.sdk.ui.widget.notification.NotificationView;

public class NotificationViewManagerUFI extends NotificationViewManager {

    /**
     * This field hides the parent's, so this getInstance keeps its own object apart from the other
     * manager classes.
     */
    protected static NotificationViewManagerUFI instance;

    public static NotificationViewManagerUFI getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationViewManagerUFI(context);
        }

        return instance;
    }

    protected NotificationViewManagerUFI(Context context) {
        super(context);
    }

    @Override
    protected WindowManager.LayoutParams getNotificationsLayoutParams() {
        WindowManager.LayoutParams params = super.getNotificationsLayoutParams();

        int defaultSize = (int) application.getResources().getDimension(R.dimen.Notification_Size);
        params.height = defaultSize;

        return params;
    }

    @Override
    protected NotificationView getNotificationView(NotificationData notificationData) {
        // Because showNotification calls this before adding the view, the overlay is already
        // resized when the view appears.
        NotificationView view = super.getNotificationView(notificationData);
        adjustNotificationLayoutParams(view);
        return view;
    }

    private void adjustNotificationLayoutParams(NotificationView view) {
        // The full parameters are rebuilt, keeping the status bar offset, width and flags, and
        // only the height is replaced. updateViewLayout needs notificationsLayout to be attached
        // already, which holds because processNewNotification creates it before any view is built.
        WindowManager.LayoutParams lp = getNotificationsLayoutParams();
        lp.height = view.getNotificationHeight();
        windowManager.updateViewLayout(notificationsLayout, lp);
    }
}

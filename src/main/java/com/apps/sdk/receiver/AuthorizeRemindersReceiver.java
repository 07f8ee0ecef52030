/*
 * Handles reminder alarms: the string extra "extras_key_type" picks a registration or a login
 * reminder, which is posted as a notification titled with the app name. After posting, the
 * matching interval is updated and the next alarm time, now plus that reminder's period, is stored
 * under the same type. restoreAlarms runs on every broadcast, including ones with no extras or an
 * unknown type.
 */
package com.apps.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.manager.NotificationManager;
import com.apps.sdk.model.NotificationData;

public class AuthorizeRemindersReceiver extends BroadcastReceiver {

    private NotificationManager notificationManager;
    private DatingApplication application;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // Both fields are set on each onReceive before the helper methods below use them.
        application = (DatingApplication) context.getApplicationContext();
        notificationManager = application.getNotificationManager();

        if (extras != null) {
            String extraType = extras.getString("extras_key_type");
            if ("remind_to_register".equals(extraType)) {
                showRegistrationReminderNotification();
                // The interval is updated before the period is read, so the stored schedule uses
                // the period as it stands after the update.
                notificationManager.updateRegistrationReminderInterval();
                notificationManager.storeAlarmSchedule(
                        System.currentTimeMillis() + notificationManager.getRegistrationReminderPeriod(),
                        "remind_to_register");
            } else if ("remind_to_login".equals(extraType)) {
                showLoginReminderNotification();
                notificationManager.updateLoginReminderInterval();
                notificationManager.storeAlarmSchedule(
                        System.currentTimeMillis() + notificationManager.getLoginReminderPeriod(),
                        "remind_to_login");
            }
        }

        notificationManager.restoreAlarms();
    }

    private void showRegistrationReminderNotification() {
        showRemindNotification(NotificationData.NotificationType.SHOW_SIGN_UP, application.getString(R.string.registration_reminder_message));
    }

    private void showLoginReminderNotification() {
        showRemindNotification(NotificationData.NotificationType.SHOW_LOGIN, application.getString(R.string.login_reminder_message));
    }

    /**
     * The notification type picks which flow the notification opens, and the body is the given
     * reminder text.
     */
    private void showRemindNotification(NotificationData.NotificationType notificationType, String description) {
        NotificationData notificationData = new NotificationData(notificationType);
        notificationData.setTitle(application.getString(R.string.app_name));
        notificationData.setBody("" + description);
        notificationManager.processNotifications(notificationData);
    }
}

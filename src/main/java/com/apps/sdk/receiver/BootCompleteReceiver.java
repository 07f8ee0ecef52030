/*
 * On any broadcast delivered to it, whatever its action, starts the application's activity service
 * in background mode and then has the notification manager restore stored alarms.
 */
package com.apps.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.apps.sdk.DatingApplication;

public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DatingApplication application = (DatingApplication)context.getApplicationContext();
        application.startActivityServiceInBackgroundMode();
        application.getNotificationManager().restoreAlarms();
    }
}

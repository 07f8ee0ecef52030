/*
 * After the app package is replaced, redoes push registration through the push message manager,
 * unregistering before registering again.
 */
package com.apps.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.apps.sdk.DatingApplication;

public class PackageReplacedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DatingApplication application = (DatingApplication) context.getApplicationContext();
        application.getPushMessageManager().unregisterGCM();
        application.getPushMessageManager().registerGCM();
    }
}

/*
 * Receives Firebase Cloud Messaging messages and passes each one unchanged to the application's
 * push message manager, which does all the handling.
 */
package com.apps.sdk.service;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.util.Debug;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FcmListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Debug.logD("FcmListenerService", "onMessageReceived()");

        DatingApplication application = (DatingApplication) getApplication();
        application.getPushMessageManager().handleFcmMessage(message);
    }
}

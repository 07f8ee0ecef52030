// Stand-in for the Firebase push service (Firebase is not to be had here): a plain service whose
// onMessageReceived a subclass overrides; pushes reach it only from this machine (a test or the
// server stand-in calling onMessageReceived with a RemoteMessage).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
